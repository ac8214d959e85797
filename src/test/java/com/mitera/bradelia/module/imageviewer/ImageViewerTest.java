/*
 * Checks that a picture message received in a chat opens in the full-screen viewer. The test gets
 * a geek's uid by logging it in and out, then logs a boss in and routes a picture message from the
 * geek through StandInServer. It opens the chat from a blank host activity and clicks the rendered
 * photo. It then checks the URL carried by the started intent and builds the viewer from that same
 * intent until its zoomable view has a controller.
 */
package com.mitera.bradelia.module.imageviewer;

import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fresco.lib.zoomable.widget.ZoomableDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.contacts.activity.ChatBaseActivity;
import com.mitera.bradelia.module.contacts.activity.ChatNewActivity;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import message.chat.ChatManager;
import standin.server.ChatEndpoints;
import standin.server.StandInServer;

/** A picture in a chat opens full screen in the photo viewer. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    @Test
    public void aChatPictureOpensInTheViewer() throws Exception {
        // The geek's login only creates the account and yields its uid; the logout clears the
        // session so the boss's login that follows becomes the current user.
        login("13500000891", false);
        long geek = UserManager.getUid();
        UserManager.logout(null, false);
        login("13500000890", true);
        // Routing the message before the chat connection is up could leave it undelivered, so the
        // test polls until it is connected.
        waitFor(() -> ChatManager.getInstance().isConnected());
        // The picture's URL is an address on the server's own API host, so the viewer's later load
        // is served by it.
        String url = "https://" + StandInServer.start().apiAddr() + "/files/office.jpg";
        ChatProtocol.TechwolfImageInfo.Builder picture = ChatProtocol.TechwolfImageInfo.newBuilder().setUrl(url).setWidth(600).setHeight(400);
        // One picture builder serves as both the tiny and the origin image, so whichever one the
        // chat and viewer read, the URL asserted below is the same.
        StandInServer.start().part(ChatEndpoints.class).route(geek, false, ChatProtocol.TechwolfMessage.newBuilder().setType(1)
                .setFrom(ChatProtocol.TechwolfUser.newBuilder().setUid(geek)).setTo(ChatProtocol.TechwolfUser.newBuilder().setUid(UserManager.getUid()))
                .setBody(ChatProtocol.TechwolfMessageBody.newBuilder().setType(3).setImage(ChatProtocol.TechwolfImage.newBuilder()
                        .setTinyImage(picture).setOriginImage(picture))).build());

        // A plain activity only serves as the context for the starter, whose intent is then read
        // back from its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChatBaseActivity.ChatIntentBuilder.from(host).setFriendId(geek).setFriendName("geek").start();
        ChatNewActivity chat = Robolectric.buildActivity(ChatNewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The photo view exists only once the routed message has been shown in the chat, so the
        // test polls for it before clicking.
        waitFor(() -> chat.findViewById(R.id.iv_content_photo) != null);
        chat.findViewById(R.id.iv_content_photo).performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        // The extra is cast unchecked to a list of Image; its first entry must carry the routed
        // URL.
        assertEquals(url, ((ArrayList<Image>) open.getSerializableExtra("key_picture_list")).get(0).getUrl());
        ImagePreviewActivity viewer = Robolectric.buildActivity(ImagePreviewActivity.class, open).setup().get();
        ZoomableDraweeView shown = viewer.findViewById(R.id.zdv_picture);
        // A controller on the zoomable view shows that the viewer has set up the picture's load.
        waitFor(() -> shown.getController() != null);
    }
}
