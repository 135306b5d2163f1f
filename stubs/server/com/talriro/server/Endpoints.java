package com.talriro.server;

/**
 * Part of the backend replacement (see WePrayServer).
 * Registers every area's endpoints on the server.
 */
final class Endpoints {

    static void addAll(WePrayServer server) {
        ShellEndpoints.addAll(server);
        WebPageEndpoints.addAll(server);
        MyEndpoints.addAll(server);
        PrayEndpoints.addAll(server);
        MoneyEndpoints.addAll(server);
        FateEndpoints.addAll(server);
        FateChatEndpoints.addAll(server);
    }
}
