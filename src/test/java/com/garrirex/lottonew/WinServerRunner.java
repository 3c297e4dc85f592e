package com.garrirex.lottonew;

import com.sun.net.httpserver.HttpsServer;

import java.nio.file.Paths;

import winserver.WinNumberServer;

/** Starts the win-number stand-in (stubs/server) on 443 for the tests and the start that download. */
final class WinServerRunner {

    static HttpsServer start() throws Exception {
        return WinNumberServer.start(443, Paths.get("target/stub/server.p12"), "changeit".toCharArray(),
                Paths.get("stubs/server/draws.csv"));
    }
}
