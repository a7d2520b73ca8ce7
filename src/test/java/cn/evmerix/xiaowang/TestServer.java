package cn.evmerix.xiaowang;

import server.ApiServer;

/**
 * The server replacement for the tests, one per run: BaseRequest reads its address once, so every test class
 * shares the server that the first one started.
 */
public final class TestServer {
    private static ApiServer server;

    public static synchronized ApiServer get() throws Exception {
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty("xiaowang.base_url", server.baseUrl());
        }
        return server;
    }
}
