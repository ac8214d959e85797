/*
 * Part of the server stand-in (see StandInServer): the backend's chat protocol over ChatServer's
 * connections, with frames of src/main/proto/ChatProtocol.proto. Keeps every message in memory;
 * acks a message with type 5 and forwards it to its receiver (or to a group's members); relays read
 * receipts as type 6; answers presence with the messages missed since lastMessageId and the IQ
 * queries /message/history and /message/share.
 */
package standin.server;

import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol.TechwolfChatProtocol;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol.TechwolfIq;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol.TechwolfIqResponse;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol.TechwolfKVEntry;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol.TechwolfMessage;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol.TechwolfMessageRead;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol.TechwolfMessageSync;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol.TechwolfPresence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

public final class ChatEndpoints implements StandInServer.Endpoints, ChatServer.FrameHandler {

    /** The client drops messages whose id is not below this. */
    public static final long MAX_MESSAGE_ID = 1455442337042L;
    private static final int PAGE = 20;

    /** One message as stored: mid set, from the sender to a user or (group) to a group id. */
    public static final class Stored {
        public final TechwolfMessage message;
        public final boolean group;

        Stored(TechwolfMessage message, boolean group) {
            this.message = message;
            this.group = group;
        }

        public long mid() {
            return message.getMid();
        }
    }

    private final List<Stored> messages = new CopyOnWriteArrayList<>();
    private final AtomicLong mids = new AtomicLong(100000);
    /** A group's member uids; the group part sets it. */
    public volatile Function<Long, Collection<Long>> groupMembers = gid -> Collections.emptyList();
    private ChatServer chat;
    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        chat = server.chat();
        chat.setFrameHandler(this);
        // The group history to drop on devices, up to a message id.
        server.on("chat/discardlastmsgid", c -> groupHistoryDroppedUpTo);
    }

    /** The last group message id whose history this server no longer keeps (none: 0). */
    public volatile long groupHistoryDroppedUpTo;

    /** Messages sent between two users, oldest first. */
    public List<Stored> between(long a, long b) {
        List<Stored> out = new ArrayList<>();
        for (Stored s : messages) {
            long from = s.message.getFrom().getUid();
            long to = s.message.getTo().getUid();
            if (!s.group && (from == a && to == b || from == b && to == a)) {
                out.add(s);
            }
        }
        return out;
    }

    @Override
    public void onConnect(Account user, int role) {
    }

    @Override
    public void onFrame(Account user, int role, byte[] payload) throws Exception {
        TechwolfChatProtocol p = TechwolfChatProtocol.parseFrom(payload);
        switch (p.getType()) {
            case 1:
                for (TechwolfMessage m : p.getMessagesList()) {
                    // The app's frames carry no domain: a message to a group's id goes to the group.
                    if (p.getDomain() != 2 && !groupMembers.apply(m.getTo().getUid()).isEmpty()) {
                        route(user.uid, true, m);
                        continue;
                    }
                    route(user.uid, p.getDomain() == 2, m);
                }
                break;
            case 2:
                sync(user.uid, role, p.getPresence());
                break;
            case 3:
                iq(user.uid, role, p.getDomain(), p.getIq());
                break;
            case 6:
                for (TechwolfMessageRead r : p.getMessageReadList()) {
                    chat.send(r.getUserId(), frame(6, p.getDomain()).addMessageRead(r.toBuilder()
                            .setUserId(user.uid).setSync(false)).build().toByteArray());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores a message that user "from" sent, acks it to the sender with type 5 {cmid, mid}, and
     * forwards it to its receiver, or to every other member of the group to.uid. Returns the mid.
     */
    public long route(long from, boolean group, TechwolfMessage m) {
        long mid = mids.incrementAndGet();
        if (mid >= MAX_MESSAGE_ID) {
            throw new IllegalStateException("message ids exhausted");
        }
        TechwolfMessage.Builder b = m.toBuilder().setMid(mid).setStatus(0);
        b.setFrom(m.getFrom().toBuilder().setUid(from));
        if (b.getTime() == 0) {
            b.setTime(System.currentTimeMillis());
        }
        // The notification's text, as the backend writes it: the sender's name and the text.
        Account sender = server.account(from);
        String name = sender != null && !sender.name.isEmpty() ? sender.name : m.getFrom().getName();
        if (b.getPushText().isEmpty() && !m.getBody().getText().isEmpty()) {
            b.setPushText(name + ": " + m.getBody().getText());
        }
        Stored s = new Stored(b.build(), group);
        messages.add(s);
        int domain = group ? 2 : 1;
        // The ack follows the transport's PUBACK with a pause, as from a server that stores first.
        chat.sendLater(from, frame(5, domain).addMessageSync(TechwolfMessageSync.newBuilder()
                .setClientMid(m.getCmid()).setServerMid(mid)).build().toByteArray(), 300);
        for (long to : receivers(s)) {
            if (to != from) {
                Integer role = chat.roleOf(to);
                if (role != null) {
                    chat.send(to, frame(1, domain).addMessages(copy(s, to, role, 0)).build().toByteArray());
                }
            }
        }
        return mid;
    }

    private Collection<Long> receivers(Stored s) {
        return s.group ? groupMembers.apply(s.message.getTo().getUid())
                : Collections.singletonList(s.message.getTo().getUid());
    }

    /** Presence: the messages missed since lastMessageId and lastGroupMessageId. */
    private void sync(long uid, int role, TechwolfPresence presence) {
        syncAll(uid, role, false, presence.getLastMessageId(), 0);
        syncAll(uid, role, true, presence.getLastGroupMessageId(), 0);
    }

    /**
     * Every message of the user's above last, as a type 4 "/message/syncAll"; those from others
     * come as new (status 0). For presence (qid 0) only when there is any.
     */
    private void syncAll(long uid, int role, boolean group, long last, long qid) {
        TechwolfChatProtocol.Builder reply = frame(4, group ? 2 : 1).setIqResponse(
                TechwolfIqResponse.newBuilder().setQid(qid).setQuery("/message/syncAll"));
        for (Stored s : messages) {
            if (s.group == group && s.mid() > last && involves(s, uid)) {
                reply.addMessages(copy(s, uid, role, s.message.getFrom().getUid() != uid ? 0 : 1));
            }
        }
        if (qid != 0 || reply.getMessagesCount() > 0) {
            chat.send(uid, reply.build().toByteArray());
        }
    }

    private boolean involves(Stored s, long uid) {
        return s.message.getFrom().getUid() == uid || receivers(s).contains(uid);
    }

    /**
     * /message/syncAll (max_msg_id: the messages above it), /message/history (uid, max_msg_id: a
     * page of the older ones with that user, has_next 1 when more) and /message/share (none kept).
     */
    private void iq(long uid, int role, int domain, TechwolfIq iq) {
        long peer = 0;
        long max = 0;
        for (TechwolfKVEntry e : iq.getParamsList()) {
            try {
                if (e.getKey().equals("uid")) {
                    peer = Long.parseLong(e.getValue());
                } else if (e.getKey().equals("max_msg_id")) {
                    max = Long.parseLong(e.getValue());
                }
            } catch (NumberFormatException ignored) {
            }
        }
        if (iq.getQuery().equals("/message/syncAll")) {
            syncAll(uid, role, domain == 2, max, iq.getQid());
            return;
        }
        List<Stored> page = new ArrayList<>();
        if (iq.getQuery().equals("/message/history")) {
            for (Stored s : between(uid, peer)) {
                if (max <= 0 || s.mid() < max) {
                    page.add(s);
                }
            }
        }
        boolean more = page.size() > PAGE;
        page = page.subList(Math.max(0, page.size() - PAGE), page.size());
        TechwolfChatProtocol.Builder reply = frame(4, domain).setIqResponse(TechwolfIqResponse.newBuilder()
                .setQid(iq.getQid()).setQuery(iq.getQuery())
                .addResults(TechwolfKVEntry.newBuilder().setKey("has_next").setValue(more ? "1" : "0")));
        for (Stored s : page) {
            reply.addMessages(copy(s, uid, role, 1));
        }
        chat.send(uid, reply.build().toByteArray());
    }

    /**
     * The stored message as one user gets it: flag = that user's role, status 0 new or 1 old; the
     * sender's client id (cmid) only goes back to the sender.
     */
    private static TechwolfMessage copy(Stored s, long uid, int role, int status) {
        TechwolfMessage.Builder b = s.message.toBuilder().setFlag(role).setStatus(status);
        return s.message.getFrom().getUid() == uid ? b.build() : b.setCmid(0).build();
    }

    private static TechwolfChatProtocol.Builder frame(int type, int domain) {
        return TechwolfChatProtocol.newBuilder().setType(type).setVersion("1.3").setDomain(domain);
    }
}
