/*
 * Part of the server stand-in (see StandInServer): the geek's attachment resumes past their list,
 * which JobEndpoints keeps (geek/getResumeList): rename, delete, send one to an email address,
 * and upload one by email. The stand-in sends and gets no mail: a sent resume is kept in sent, and
 * an upload by email is done once the reply mail's attachment has come (mailArrived, which only a
 * test calls); until then the answer says that no mail came.
 */
package standin.server;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AttachmentResumeEndpoints implements StandInServer.Endpoints {

    /** Status of an upload by email: the attachment came and is now a resume. */
    static final int UPLOAD_DONE = 4;
    /** Status of an upload by email: no mail has come from the address yet. */
    static final int UPLOAD_WAITING = 1;

    /** Resumes sent to an email address: "uid:resumeId:address". */
    public final List<String> sent = new CopyOnWriteArrayList<>();
    /** Uploads by email asked for: emailResumeId -> {uid, address}. */
    private final Map<Long, Object[]> uploads = new ConcurrentHashMap<>();
    /** The attachments (file names) of the mails that came from each address. */
    private final Map<String, List<String>> mailbox = new ConcurrentHashMap<>();
    private StandInServer server;

    /** A mail came from the address with the file attached. */
    public void mailArrived(String from, String fileName) {
        mailbox.computeIfAbsent(from, k -> new CopyOnWriteArrayList<>()).add(fileName);
    }

    @Override
    public void register(StandInServer server) {
        this.server = server;
        server.on("geek/updateResumeName", c -> {
            resume(c).put("customName", c.need("customName"));
            return null;
        });
        server.on("user/geekMailResumeDelete", c -> {
            resumesOf(c.user()).remove(resume(c));
            return null;
        });
        server.on("user/geekMailResumeForward", c -> {
            sent.add(c.user().uid + ":" + resume(c).get("resumeId") + ":" + c.need("forwardEmail"));
            return null;
        });
        server.on("resume/uploadViaMail", c -> {
            long id = server.newId();
            uploads.put(id, new Object[]{c.user().uid, c.need("email")});
            return StandInServer.map("emailResumeId", id);
        });
        server.on("resume/uploadViaMailResult", c -> {
            Object[] upload = uploads.get(c.longParam("emailResumeId", 0));
            if (upload == null || (long) upload[0] != c.user().uid) {
                throw new Failure(1, "no such upload");
            }
            List<String> files = mailbox.remove((String) upload[1]);
            if (files == null) {
                return StandInServer.map("status", UPLOAD_WAITING, "dialog", StandInServer.map("title", "No mail yet",
                        "content", "No mail has come from " + upload[1] + " yet.",
                        "buttonList", Collections.singletonList(StandInServer.map("text", "OK"))));
            }
            for (String file : files) {
                int dot = file.lastIndexOf('.');
                resumesOf(c.user()).add(StandInServer.map("resumeId", server.newId(),
                        "customName", dot < 0 ? file : file.substring(0, dot), "suffixName", dot < 0 ? "" : file.substring(dot + 1),
                        "uploadTime", LocalDate.now().toString()));
            }
            uploads.remove(c.longParam("emailResumeId", 0));
            return StandInServer.map("status", UPLOAD_DONE);
        });
    }

    private List<Map<String, Object>> resumesOf(Account geek) {
        return server.part(JobEndpoints.class).resumes.computeIfAbsent(geek.uid, k -> new CopyOnWriteArrayList<>());
    }

    /** The user's own resume that the call names (resumeId). */
    private Map<String, Object> resume(Call c) {
        long id = c.longParam("resumeId", 0);
        for (Map<String, Object> resume : resumesOf(c.user())) {
            if (((Number) resume.get("resumeId")).longValue() == id) {
                return resume;
            }
        }
        throw new Failure(1, "no such resume");
    }
}
