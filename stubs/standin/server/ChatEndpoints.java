/*
 * Part of the server stand-in (see StandInServer): the backend's chat protocol over ChatServer's
 * connections, with frames of src/main/proto/ChatProtocol.proto. Keeps every message in memory;
 * acks a message with type 5 and forwards it to its receiver (or to a group's members); relays read
 * receipts as type 6; answers presence with the messages missed since lastMessageId and the IQ
 * queries /message/history and /message/share. A request to exchange phone numbers, WeChat ids
 * or the attachment resume reaches the other side as a dialog to accept or refuse (see exchange).
 */
package standin.server;

import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol.TechwolfAction;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol.TechwolfButton;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol.TechwolfChatProtocol;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol.TechwolfDialog;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol.TechwolfIq;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol.TechwolfIqResponse;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol.TechwolfKVEntry;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol.TechwolfMessage;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol.TechwolfMessageBody;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol.TechwolfMessageRead;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol.TechwolfMessageSync;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol.TechwolfPresence;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol.TechwolfUser;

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

    /**
     * One message as stored: mid set, from the sender to a user or (group) to a group id; only,
     * when not 0, is the one user of the two who gets it.
     */
    public static final class Stored {
        public final TechwolfMessage message;
        public final boolean group;
        public final long only;

        Stored(TechwolfMessage message, boolean group, long only) {
            this.message = message;
            this.group = group;
            this.only = only;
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

    /** The users to whom uid wrote first, with that first message sent at or after since (ms). */
    public java.util.Set<Long> startedSince(long uid, long since) {
        java.util.Set<Long> seen = new java.util.HashSet<>();
        java.util.Set<Long> started = new java.util.HashSet<>();
        for (Stored s : messages) {
            long from = s.message.getFrom().getUid();
            long peer = s.group ? 0 : from == uid ? s.message.getTo().getUid() : s.message.getTo().getUid() == uid ? from : 0;
            if (peer != 0 && seen.add(peer) && from == uid && s.message.getTime() >= since) started.add(peer);
        }
        return started;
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
                    if (p.getDomain() == 2 || !exchange(user, m)) {
                        route(user.uid, p.getDomain() == 2, m);
                    }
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
        // A message to a user who has blacklisted the sender stays the sender's alone.
        boolean blocked = !group && server.part(JobEndpoints.class).blacks.contains(m.getTo().getUid() + ":" + from);
        return route(from, group, m, blocked ? from : 0);
    }

    /** As route, for a message that the server makes in a user's name: that user's own screen gets it too. */
    public long routeToSenderToo(long from, boolean group, TechwolfMessage m) {
        long mid = route(from, group, m);
        Integer role = chat.roleOf(from);
        if (role != null) {
            chat.send(from, frame(1, group ? 2 : 1).addMessages(m.toBuilder().setMid(mid).setFlag(role)).build().toByteArray());
        }
        return mid;
    }

    /** As route, for only that user of the two when only is not 0 (the sender gets the ack then). */
    private long route(long from, boolean group, TechwolfMessage m, long only) {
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
        Stored s = new Stored(b.build(), group, only);
        messages.add(s);
        int domain = group ? 2 : 1;
        // The ack follows the transport's PUBACK with a pause, as from a server that stores first.
        if (only == 0 || only == from) {
            chat.sendLater(from, frame(5, domain).addMessageSync(TechwolfMessageSync.newBuilder()
                    .setClientMid(m.getCmid()).setServerMid(mid)).build().toByteArray(), 300);
        }
        for (long to : receivers(s)) {
            if (to != from && (only == 0 || only == to)) {
                Integer role = chat.roleOf(to);
                if (role != null) {
                    chat.send(to, frame(1, domain).addMessages(copy(s, to, role, 0)).build().toByteArray());
                }
            }
        }
        return mid;
    }

    /**
     * A chat action (aid, extend) that the backend itself (user 999) sends to the user's app at once,
     * such as 57 for a login on another device; it isn't kept, so no later sync repeats it.
     */
    public void tellNow(long uid, int aid, String extend) {
        Integer role = chat.roleOf(uid);
        if (role != null) {
            chat.send(uid, frame(1, 1).addMessages(TechwolfMessage.newBuilder().setType(1).setMid(mids.incrementAndGet())
                    .setTime(System.currentTimeMillis()).setFlag(role).setFrom(TechwolfUser.newBuilder().setUid(999))
                    .setTo(TechwolfUser.newBuilder().setUid(uid)).setBody(TechwolfMessageBody.newBuilder().setType(4)
                            .setAction(TechwolfAction.newBuilder().setAid(aid).setExtend(extend)))).build().toByteArray());
        }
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
        return s.only != 0 ? s.only == uid : s.message.getFrom().getUid() == uid || receivers(s).contains(uid);
    }

    /**
     * The exchanges, as action messages: a request (27 phone numbers, 32 WeChat ids, 37 the
     * attachment resume to the boss's e-mail) stays the sender's, and the other side gets a
     * dialog whose buttons send back an accept (28, 33, 38) or a refusal (29, 34, 39) to the
     * requester. After an accept, each side gets the other's number or WeChat id, as the texts the
     * app writes itself (ChatMessageSender.sendPhone); for a resume, the boss is told it was sent.
     * A dialog's click (50) is the server's alone. False for any other message.
     */
    private boolean exchange(Account user, TechwolfMessage m) {
        int aid = m.getBody().getType() == 4 ? m.getBody().getAction().getAid() : 0;
        long peer = m.getTo().getUid();
        Account other = server.account(peer);
        int kind = aid == 27 || aid == 28 ? 0 : aid == 32 || aid == 33 ? 1 : aid == 37 || aid == 38 ? 2 : -1;
        if (aid == 50) {
            route(user.uid, false, m, user.uid);
        } else if (other == null || kind < 0) {
            return false;
        } else if (aid == 27 || aid == 32 || aid == 37) {
            route(user.uid, false, m, user.uid);
            String[] asks = {"exchange phone numbers", "exchange WeChat ids", "have your attachment resume"};
            TechwolfDialog.Builder dialog = TechwolfDialog.newBuilder().setType(new int[]{11, 1, 2}[kind])
                    .setText(user.name + " would like to " + asks[kind] + ".");
            for (String[] button : new String[][]{{"Accept", String.valueOf(aid + 1)}, {"Refuse", String.valueOf(aid + 2)}}) {
                dialog.addButtons(TechwolfButton.newBuilder().setText(button[0]).setUrl(
                        "bosszp://bradelia.app/openwith?type=sendaction&aid=" + button[1] + "&uid=" + user.uid));
            }
            route(user.uid, false, message(user, peer, TechwolfMessageBody.newBuilder().setType(7).setDialog(dialog)), peer);
        } else {
            route(user.uid, false, m);
            if (kind == 2) {
                tell(user, other, user.name + "'s attachment resume has been sent to your e-mail.", 2);
            } else {
                tell(user, other, contactOf(user, kind), 5);
                tell(other, user, contactOf(other, kind), 5);
            }
        }
        return true;
    }

    /** One's phone number or WeChat id as the app writes it: name的手机号：<phone>...</phone>. */
    private String contactOf(Account a, int kind) {
        if (kind == 0) {
            return a.name + "的手机号：<phone>" + a.phone + "</phone>";
        }
        MeTabEndpoints.Resume resume = server.part(MeTabEndpoints.class).resumes.get(a.uid);
        String wx = resume == null ? null : resume.baseInfo.get("weixin");
        return wx == null ? a.name + " has no WeChat id yet" : a.name + "的微信号：<copy>" + wx + "</copy>";
    }

    /** A text from one side that only the other gets (template 5: exchanged contacts, 2: a notice). */
    private void tell(Account from, Account to, String text, int template) {
        route(from.uid, false, message(from, to.uid, TechwolfMessageBody.newBuilder().setType(1)
                .setTemplateId(template).setText(text)), to.uid);
    }

    private static TechwolfMessage message(Account from, long to, TechwolfMessageBody.Builder body) {
        return TechwolfMessage.newBuilder().setType(1)
                .setFrom(TechwolfUser.newBuilder().setUid(from.uid).setName(from.name))
                .setTo(TechwolfUser.newBuilder().setUid(to))
                .setBody(body).build();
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
                if ((max <= 0 || s.mid() < max) && involves(s, uid)) {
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
     * sender's client id (cmid) only goes back to the sender, the others' copies carry the
     * message's time there (the app drops old history by it).
     */
    private static TechwolfMessage copy(Stored s, long uid, int role, int status) {
        TechwolfMessage.Builder b = s.message.toBuilder().setFlag(role).setStatus(status);
        return s.message.getFrom().getUid() == uid ? b.build() : b.setCmid(s.message.getTime()).build();
    }

    private static TechwolfChatProtocol.Builder frame(int type, int domain) {
        return TechwolfChatProtocol.newBuilder().setType(type).setVersion("1.3").setDomain(domain);
    }
}
