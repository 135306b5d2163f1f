package com.talriro.server;

/**
 * Registers every area's endpoints on the server.
 */
final class Endpoints {

    static void addAll(WePrayServer server) {
        ShellEndpoints.addAll(server);
        ShellJobEndpoints.addAll(server);
    }
}
