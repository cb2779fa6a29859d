// Stand-in for the live chat server of LivePlayActivity: socket.io through netty-socketio, namespace "/test".
// "auth" with a token that the API server signed in joins a room (any other is ignored), "talk" goes to the
// others in the room, "leave" or a disconnect leaves it.
package stub;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public final class ChatServer {
    private record Member(String room, String name, String head) {
    }

    private final SocketIOServer server;
    private final SocketIONamespace namespace;
    private final Map<UUID, Member> members = new ConcurrentHashMap<>();
    private final int port;
    private final Predicate<String> signedIn;

    public ChatServer(int port, Predicate<String> signedIn) throws IOException {
        this.signedIn = signedIn;
        if (port == 0) {
            try (ServerSocket free = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"))) {
                port = free.getLocalPort();
            }
        }
        this.port = port;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);
        namespace = server.addNamespace("/test");
        namespace.addEventListener("auth", Map.class, (client, data, ack) -> auth(client, data));
        namespace.addEventListener("talk", Map.class, (client, data, ack) -> talk(client, data));
        namespace.addEventListener("leave", Object.class, (client, data, ack) -> leave(client));
        namespace.addDisconnectListener(this::leave);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop();
    }

    public String url() {
        return "http://127.0.0.1:" + port + "/test";
    }

    private synchronized void auth(SocketIOClient client, Map<?, ?> data) {
        if (!signedIn.test(text(data.get("token")))) {
            return;
        }
        leave(client);
        Member m = new Member(String.valueOf(data.get("room_id")), text(data.get("user_name")), text(data.get("head_img_url")));
        members.put(client.getSessionId(), m);
        client.joinRoom(m.room());
        int count = count(m.room());
        client.sendEvent("response", message("auth_response", "user_num", count));
        namespace.getRoomOperations(m.room()).sendEvent("broadcast", client,
                message("join_notify", "user_num", count, "user_name", m.name(), "head_img_url", m.head()));
    }

    private synchronized void talk(SocketIOClient client, Map<?, ?> data) {
        Member m = members.get(client.getSessionId());
        if (m != null) {
            namespace.getRoomOperations(m.room()).sendEvent("broadcast", client,
                    message("talk", "user_name", m.name(), "head_img_url", m.head(), "content", text(data.get("content"))));
        }
    }

    private synchronized void leave(SocketIOClient client) {
        Member m = members.remove(client.getSessionId());
        if (m != null) {
            client.leaveRoom(m.room());
            namespace.getRoomOperations(m.room()).sendEvent("broadcast", client,
                    message("leave_notify", "user_num", count(m.room()), "user_name", m.name(), "head_img_url", m.head()));
        }
    }

    private int count(String room) {
        return (int) members.values().stream().filter(m -> m.room().equals(room)).count();
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    // {cmd, data: {key: value, ...}}, a JSON object on the wire.
    private static Map<String, Object> message(String cmd, Object... keyValues) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put((String) keyValues[i], keyValues[i + 1]);
        }
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("cmd", cmd);
        message.put("data", data);
        return message;
    }
}
