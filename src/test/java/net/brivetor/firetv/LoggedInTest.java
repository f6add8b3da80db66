package net.brivetor.firetv;

import android.content.Intent;

import iptv.IptvServer;

import org.junit.After;
import org.junit.Before;

/** Tests that start where a user is once logged in and the catalogue is downloaded. */
public abstract class LoggedInTest {
    IptvServer server;
    Intent home;

    @Before
    public void logIn() throws Exception {
        server = Flow.server();
        home = Flow.loginAndDownload();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
