// Stand-in for a nearby P2P peer (the maker's peers are not reachable): an Apache FtpServer on
// ftp://127.0.0.1:2121/, anonymous and read-only, serving the media files under stubs/ftp.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DataConnection;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpFile;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;

public class FtpPeer {
    private static final int PORT = 2121;
    // 40 KiB/s: each file (36-60 KiB) takes about 1-1.5 s, so the download progress is visible.
    private static final int DOWNLOAD_RATE = 40 * 1024;

    private static FtpServer server;

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            FtpServerFactory factory = new FtpServerFactory();
            ListenerFactory listener = new ListenerFactory();
            listener.setServerAddress("127.0.0.1");
            listener.setPort(PORT);
            factory.addListener("default", listener.createListener());

            // No WritePermission: read-only.
            BaseUser anonymous = new BaseUser();
            anonymous.setName("anonymous");
            anonymous.setHomeDirectory(new File("stubs/ftp").getAbsolutePath());
            anonymous.setAuthorities(Collections.singletonList(new TransferRatePermission(DOWNLOAD_RATE, 0)));
            factory.getUserManager().save(anonymous);

            factory.getFtplets().put("size", new SizeReply());
            server = factory.createServer();
            server.start();
        } catch (FtpException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sends RETR's 150 reply with the file size, "150 Opening BINARY mode data connection for x
     * (n bytes).", as common FTP servers do, so the JDK's ftp: client reports a content length.
     */
    static class SizeReply extends DefaultFtplet {
        @Override
        public FtpletResult onDownloadStart(FtpSession session, FtpRequest request) throws FtpException, IOException {
            FtpFile file = session.getFileSystemView().getFile(request.getArgument());
            if (!file.isFile()) {
                // the server's own RETR answers the error
                return FtpletResult.DEFAULT;
            }
            session.write(new DefaultFtpReply(150, "Opening BINARY mode data connection for "
                    + file.getName() + " (" + file.getSize() + " bytes)."));
            try (InputStream in = file.createInputStream(0)) {
                DataConnection data = session.getDataConnection().openConnection();
                data.transferToClient(session, in);
                session.write(new DefaultFtpReply(226, "Transfer complete."));
            } catch (Exception e) {
                session.write(new DefaultFtpReply(426, "Data connection error."));
            } finally {
                session.getDataConnection().closeDataConnection();
            }
            return FtpletResult.SKIP;
        }
    }
}
