// Starts the stand-in servers on 127.0.0.1: the API server (ApiServer) and the live chat server (ChatServer).
// Ports come from the arguments (API, then chat) or the properties stub.api.port / stub.chat.port; 0 takes a free one.
// Prints "API <base url>" and "CHAT <socket.io url>", then keeps running.
package stub;

public final class StubServers {
    private StubServers() {
    }

    public static void main(String[] args) throws Exception {
        int apiPort = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.api.port", 0);
        int chatPort = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("stub.chat.port", 0);
        ApiServer api = new ApiServer(apiPort);
        api.start();
        ChatServer chat = new ChatServer(chatPort, api::knowsToken);
        chat.start();
        System.out.println("API " + api.baseUrl());
        System.out.println("CHAT " + chat.url());
        System.out.flush();
        Thread.currentThread().join();
    }
}
