/*
 * Turns Firebase Cloud Messaging data payloads into Android notifications, in-app broadcasts,
 * stored notification records and launcher badge counts. onMessageReceived passes the payload map
 * to the static showNotification, which reads the common keys, parses the numeric type and
 * branches in one large switch. Most branches act only for a signed-in account whose id matches
 * the payload's accountId. The chat types 9, 24, 25 and 45 either hand the message to an already
 * open chat screen or, when message notifications are allowed, notify on a separate chat channel;
 * 9, 24 and 25 then refresh the stored chat room through fetchChatDialog. Counters and the current
 * account live in the shared App singleton.
 */
package mirivik.fintech.oorth.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import mirivik.fintech.oorth.SplashScreen;
import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.NotificationsActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewDetailNewsActivity;
import mirivik.fintech.oorth.WebViewActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.chat.ChatActivity;
import mirivik.fintech.oorth.chat.ChatGroupActivity;
import mirivik.fintech.oorth.database.CommunityChatTable;
import mirivik.fintech.oorth.database.GroupChatTable;
import mirivik.fintech.oorth.db.room.entity.ChatRoomCommunity;
import mirivik.fintech.oorth.db.room.entity.ChatRoomGroup;
import mirivik.fintech.oorth.db.room.entity.ChatRoomPersonal;
import mirivik.fintech.oorth.db.room.entity.DeviceNotification;
import mirivik.fintech.oorth.db.room.repository.ChatCommunityRepository;
import mirivik.fintech.oorth.db.room.repository.ChatGroupRepository;
import mirivik.fintech.oorth.db.room.repository.ChatPersonalRepository;
import mirivik.fintech.oorth.db.room.repository.DeviceNotificationRepository;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.model.ChatSummary;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Runs as the app's Firebase messaging service: the platform creates the instance and calls
 * onMessageReceived, onDeletedMessages and onMessageSent on it. The notification work itself is
 * static and receives its Context as an argument, so per-instance state is limited to the context
 * and messageCount fields, and a fresh instance starts with both reset.
 */
public class MyFcmListenerService extends FirebaseMessagingService implements Refreshable {

    /**
     * Holds the application context. onMessageReceived assigns it before each call to
     * showNotification, so it stays null on an instance that has not yet received a message and is
     * set to the same application context again on every later one.
     */
    Context context;
    /**
     * Counts messages this instance has passed through onMessageReceived, starting at 0 and rising
     * by one after each call to showNotification returns. Because showNotification catches its own
     * exceptions, a payload that produced no notification is counted too.
     */
    private int messageCount = 0;

    /**
     * Id of the general notification channel, used by every case except the chat cases. On Android
     * 8.0 and later a channel is identified by this string alone, so all those cases post into the
     * same channel and share whatever sound, vibration and badge settings the user chooses for it.
     */
    private static String channelId = "mirivik.fintech.oorth.CHANNEL_ID";
    /**
     * Chat channel id: channelId with _CHAT appended, used by cases 9, 24, 25 and 45. Because the
     * id differs, these chat notifications get a channel of their own whose user settings are kept
     * apart from the general channel.
     */
    private static String chatChannelId = channelId + "_CHAT";

    /**
     * Public no-argument constructor, which Android needs in order to create the service. No setup
     * happens here; the context is taken in onMessageReceived instead.
     */
    public MyFcmListenerService() {

    }

    /**
     * Handles one payload from start to finish. It reads the common keys into local strings,
     * gathers the chat fields for the chat types, sends the chat refresh broadcast and then
     * switches on the numeric type to choose the text, channel, tap target, notify id and
     * bookkeeping. Numbers are parsed only where they are used, so a malformed field fails at its
     * first use. Any exception ends the method through the catch at its end, and whatever was done
     * before that point stays done.
     */
    private static void showNotification(Context context, Map data) {

        try {

            // Defaults for the common keys. An absent type keeps the empty string, and the first
            // Integer.valueOf(type) below then throws NumberFormatException, so such a payload
            // produces no notification and no broadcast. is_ping defaults to 0, which means no
            // extra vibration.
            String body = "";
            String type = "";
            String id = "";
            String accountId = "";
            int is_ping = 0;

            // Chat fields. The numeric ones default to the text 0 rather than to an empty string,
            // so the Integer.valueOf and Long.valueOf calls in the chat cases still succeed when
            // the payload omits them. For example, an absent msgId reaches the open chat screen as
            // msgId 0 instead of aborting the message.
            String msgId = "0";
            String msgFromUserId = "0";
            String msgMessage = "";
            String msgImgUrl = "";
            String msgCreateAt = "0";
            String msgDate = "";
            String msgTimeAgo = "";
            String msgFromUserState = "0";
            String msgFromUserVerify = "0";
            String msgFromUserUsername = "";
            String msgFromUserFullname = "";
            String msgFromUserPhotoUrl = "";
            String msgIdBantuan = "0";

            // Set only for types 24 and 25, from the local chat tables. When no matching
            // conversation is found they keep 0 and the empty string, so the chat intent later
            // carries 0L for profileId, toUserId and groupId and an empty withProfile.
            String groupId = "0";
            String groupName = "";

            // Filled only for the chat types. isOnline is passed on as an intent extra by cases 24
            // and 25, while timeAgo is passed on only by case 9; the other cases never read either
            // value.
            boolean isOnline = false;
            String timeAgo = "";

            // Each common key is read only when the map contains it, so an absent key keeps its
            // default instead of throwing. The values are turned into text with toString because
            // the parameter is a raw Map.
            if (data.containsKey("msg")) {

                body = data.get("msg").toString();
            }

            if (data.containsKey("type")) {

                type = data.get("type").toString();
            }

            if (data.containsKey("id")) {

                id = data.get("id").toString();
            }

            if (data.containsKey("accountId")) {

                accountId = data.get("accountId").toString();
            }

            if (data.containsKey("is_ping")) {

                // is_ping must be an integer in text form; cases 9, 24 and 25 vibrate in a fixed
                // pattern when it equals 1. A value such as true or 1.0 throws
                // NumberFormatException here, before any broadcast or notification, and the outer
                // catch drops the whole message.
                is_ping = Integer.valueOf(data.get("is_ping").toString());
            }

            // Both chat tables are opened for every payload, before the type is known. Only types
            // 24 and 25 query them: the community table resolves type 24 conversations and the
            // group chat table resolves type 25 ones.
            GroupChatTable chatTable = new GroupChatTable(context);
            CommunityChatTable communityTable = new CommunityChatTable(context);


            // Only the chat types gather the message fields. Type 9 opens ChatActivity, 24 and 25
            // open ChatGroupActivity, and 45 opens MainActivity with the msgIdBantuan value. This
            // condition is also where a missing or non-numeric type first throws, so such payloads
            // reach neither the broadcast nor the switch below.
            if (Integer.valueOf(type) == 9 || Integer.valueOf(type) == 24 || Integer.valueOf(type) == 25 || Integer.valueOf(type) == 45) {

                // Missing fields keep their defaults
                try { msgId = data.get("msgId").toString(); } catch (Exception e) { }
                // Every read sits in its own try, so one absent key leaves only that field at its
                // default and the reads after it still run. The empty catch blocks swallow the
                // NullPointerException that get() followed by toString() raises for an absent key.
                try { msgFromUserId = data.get("msgFromUserId").toString(); } catch (Exception e) { }
                try { msgFromUserState = data.get("msgFromUserState").toString(); } catch (Exception e) { }
                try { msgFromUserVerify = data.get("msgFromUserVerify").toString(); } catch (Exception e) { }
                try { msgFromUserUsername = data.get("msgFromUserUsername").toString(); } catch (Exception e) { }
                try { msgFromUserFullname = data.get("msgFromUserFullname").toString(); } catch (Exception e) { }
                try { msgFromUserPhotoUrl = data.get("msgFromUserPhotoUrl").toString(); } catch (Exception e) { }
                try { msgMessage = data.get("msgMessage").toString(); } catch (Exception e) { }
                try { msgImgUrl = data.get("msgImgUrl").toString(); } catch (Exception e) { }
                try { msgCreateAt = data.get("msgCreateAt").toString(); } catch (Exception e) { }
                // Unlike the reads around it, an absent msgDate also prints a stack trace before
                // the empty default is kept; the message is still handled normally.
                try { msgDate = data.get("msgDate").toString(); } catch (Exception e) { e.printStackTrace(); }
                try { msgTimeAgo = data.get("msgTimeAgo").toString(); } catch (Exception e) { }
                try { data.get("msgRemoveAt").toString(); } catch (Exception e) { }
                // Used only by case 45. That case parses the value as an int for the stored record
                // and passes the text on as the id_bantuan extra and broadcast value. The default
                // 0 keeps the parse from failing when the key is absent.
                try { msgIdBantuan = data.get("msgIdBantuan").toString(); } catch (Exception e) { }
                // timeAgo is assigned before "online" is read. If "online" is missing or is not
                // "true", isOnline stays false. The values of a Map<String, String> are Strings,
                // so the value is parsed from its text.
                try { timeAgo = data.get("lastAuthorize_ago").toString(); isOnline = Boolean.parseBoolean(String.valueOf(data.get("online"))); } catch (Exception e) { }

                // For a community chat, the conversation is loaded from the community table by the
                // payload id. Its group id and name are copied only when the loaded summary
                // carries that same id. For id 17, a summary with id 17 supplies groupId and
                // groupName; a summary with any other id leaves 0 and the empty name in place.
                if (Integer.valueOf(type) == 24) {

                    ChatSummary chatItem = communityTable.loadConversation(Integer.valueOf(id));

                    if (chatItem.getId() == Integer.valueOf(id)) {

                        groupId = "" + chatItem.getGroupId();
                        groupName = chatItem.getGroupName();
                    }
                }

                // The same lookup for group chats, made against the group chat table. Since type
                // holds one value, at most one of the two lookups runs per payload.
                if (Integer.valueOf(type) == 25) {

                    ChatSummary chatItem = chatTable.loadConversation(Integer.valueOf(id));

                    if (chatItem.getId() == Integer.valueOf(id)) {

                        groupId = "" + chatItem.getGroupId();
                        groupName = chatItem.getGroupName();
                    }
                }

                // A summary with a null name would otherwise appear as the word null when
                // concatenated into the notification text of cases 24 and 25 and into their
                // withProfile extra.
                if (groupName == null) {

                    groupName = "";
                }
            }

            long when = System.currentTimeMillis();
            NotificationCompat.Builder notificationBuilder = null;
            NotificationManager notificationManager = null;
            // Timestamp-based id. The cast keeps only the low 32 bits of the millisecond clock, so
            // the value can be negative and wraps every 2^32 ms, about 49.7 days; 4294967297 ms,
            // for instance, gives 1. Cases that notify with it stack one notification per message
            // unless two arrive in the same millisecond. The chat cases also use it as the
            // PendingIntent request code, and saveNotification stores it in its objectType slot.
            int notificationId = (int) System.currentTimeMillis();

            // Each suffix wraps a string resource as a space, an opening parenthesis, the text and
            // a closing parenthesis. So appName plus a suffix reads A (B) when app_name is A and
            // the resource is B. All suffixes are built for every payload, and each case uses at
            // most one of them.
            String appName = context.getString(R.string.app_name);
            String titleLikes = " (" + context.getString(R.string.notif_title_likes) + ")";
            String titleMessage = " (" + context.getString(R.string.notif_title_message) + ")";
            String titleComment = " (" + context.getString(R.string.notif_title_comment) + ")";
            String titleCommentReply = " (" + context.getString(R.string.notif_title_comment_reply) + ")";
            String titleDonation = " (" + context.getString(R.string.notif_title_donation) + ")";
            String titleIuran = " (" + context.getString(R.string.notif_title_iuran) + ")";
            String titleCalendar = " (" + context.getString(R.string.notif_title_calendar) + ")";
            String titleTransfer = " (" + context.getString(R.string.transfer) + ")";
            // MentionPost and MentionComment are built from the same notif_title_mention resource,
            // so types 32 and 33 show identical titles and channel descriptions.
            String MentionPost = " (" + context.getString(R.string.notif_title_mention) + ")";
            String PostinganKomunitas = " (" + context.getString(R.string.gcm_title_postingan_komunitas) + ")";
            String MentionComment = " (" + context.getString(R.string.notif_title_mention) + ")";
            String Invitation = " (" + context.getString(R.string.notif_title_invitation) + ")";
            String RequestJoin = " (" + context.getString(R.string.notif_title_request) + ")";
            String SiapBantu = " (" + context.getString(R.string.siap_bantu) + ")";
            String Reservasi = " (" + context.getString(R.string.reservasi) + ")";
            String NewsTitle = " (" + context.getString(R.string.news) + ")";
            String BantuanTitle = " (" + context.getString(R.string.bantuan) + ")";
            String PenarikanTitle = " (" + context.getString(R.string.penarikan) + ")";
            String PembayaranTitle = " (" + context.getString(R.string.pembayaran) + ")";
            // Unlike the others, this suffix puts the literal word Chat before the siap_bantu
            // resource, giving A (Chat B). Only case 45 uses it, for both its title and the chat
            // channel description.
            String ChatBantuanTitle = " (Chat " + context.getString(R.string.siap_bantu) + ")";

            // Every type except 44 sends the local chat refresh broadcast here. This happens
            // before any account check and also for types the switch ignores, so listeners hear it
            // even for signed-out users or for payloads meant for another account.
            // LocalBroadcastManager delivers only to receivers registered in this process. Case 40
            // sends the same broadcast again later, and case 45 does too when it posts a
            // notification.
            if(Integer.valueOf(type) != 44){
                Intent intent_d1 = new Intent("broadcast.action.chat");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent_d1);
            }

            // Types without a case label, such as 4, 5, 11, 13, 15 to 17 or anything above 59,
            // fall to default; the broadcast above is then their only effect.
            switch (Integer.valueOf(type)) {
                // Type 1 shows the payload's msg text under the plain app name, with no account
                // check at all. Tapping it opens MainActivity when an account is signed in and
                // SplashScreen otherwise. It uses the fixed notify id 1, so a newer type 1 message
                // replaces the one already shown instead of stacking. It neither saves a record
                // nor touches the notifications counter.
                case 1:

                    notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                    notificationBuilder.setSmallIcon(R.drawable.app_logo);
                    notificationBuilder.setContentTitle(appName);
                    notificationBuilder.setContentText(body);
                    notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                    notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                    // The channel is registered only from Android 8.0, where channels exist. The
                    // importance given to the constructor is raised to IMPORTANCE_HIGH before
                    // registration, so HIGH is what the first registration stores. Registering an
                    // id that already exists does not create a second channel; Android then takes
                    // only the new name and description. As a result, cases that set a different
                    // description keep rewriting the shared channel's description.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        int importance = NotificationManager.IMPORTANCE_DEFAULT;
                        NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                        mChannel.setDescription(appName);
                        mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                        mChannel.setShowBadge(true);
                        notificationManager.createNotificationChannel(mChannel);
                    }

                    Intent ff = null;

                    // An id of 0 means no signed-in account. Such users are sent to SplashScreen
                    // instead of the main screen.
                    if (App.getInstance().getId() != 0) {

                        ff = new Intent(context, MainActivity.class);
                    } else {

                        ff = new Intent(context, SplashScreen.class);
                    }

                    // With CLEAR_TOP and SINGLE_TOP together, if the target activity is already in
                    // the task, the activities above it are closed and the existing instance
                    // receives the new intent; no second copy is stacked on top.
                    ff.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // TaskStackBuilder puts the parents declared for MainActivity in the manifest
                    // beneath the target, so pressing Back from the opened screen goes to that
                    // parent instead of leaving the app.
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                    stackBuilder.addParentStack(MainActivity.class);
                    stackBuilder.addNextIntent(ff);

                    // All but the chat cases use request code 0. Pending intents whose intents are
                    // equal share one PendingIntent, and FLAG_UPDATE_CURRENT gives earlier
                    // notifications the extras of the newest one.
                    notificationBuilder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                    // DEFAULT_SOUND and DEFAULT_VIBRATE take effect only before Android 8.0; from
                    // 8.0 the channel decides sound and vibration and these defaults are ignored.
                    // Auto-cancel removes the notification once the user taps it.
                    notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                    notificationBuilder.setAutoCancel(true);
                    notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                    notificationManager.notify(1, notificationBuilder.build());

                    // Before Android 8.0 the launcher badge is kept by hand: the App badge counter
                    // goes up by one and ShortcutBadger pushes the new total, so a count of 3
                    // becomes 4. From 8.0 the channel's setShowBadge(true) lets the launcher badge
                    // the app itself, and this counter is left unchanged.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                        App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                        ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                    }

                    break;
                // Type 2 works like type 1, but only for a signed-in account, without comparing
                // accountId, and it always opens MainActivity. Its fixed notify id 2 means it
                // replaces its own previous notification and never one of type 1. Like type 1, it
                // saves no record and leaves the counters alone apart from the badge on versions
                // before 8.0.
                case 2:

                    if (App.getInstance().getId() != 0) {

                        notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                        notificationBuilder.setSmallIcon(R.drawable.app_logo);
                        notificationBuilder.setContentTitle(appName);
                        notificationBuilder.setContentText(body);
                        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                        notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            int importance = NotificationManager.IMPORTANCE_DEFAULT;
                            NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                            mChannel.setDescription(appName);
                            mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                            mChannel.setShowBadge(true);
                            notificationManager.createNotificationChannel(mChannel);
                        }

                        Intent fff = new Intent(context, MainActivity.class);
                        fff.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        TaskStackBuilder stackBuilder2 = TaskStackBuilder.create(context);
                        stackBuilder2.addParentStack(MainActivity.class);
                        stackBuilder2.addNextIntent(fff);

                        notificationBuilder.setContentIntent(stackBuilder2.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                        notificationBuilder.setAutoCancel(true);
                        notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
                        notificationManager.notify(2, notificationBuilder.build());

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                            App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                            ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                        }
                    }

                    break;
                // Type 3 requires a signed-in account whose id, written as decimal text, equals
                // accountId exactly. Id 42 matches 42 but not 042, since the strings are compared.
                // The case raises the in-app notifications counter, shows label_gcm_like under the
                // likes suffix and opens NotificationsActivity.
                case 3:

                    if (App.getInstance().getId() != 0) {

                        if (Long.toString(App.getInstance().getId()).equals(accountId)) {

                            // The in-app notifications counter rises before the notification is
                            // built, so it counts the payload even if a later step throws. Every
                            // account-matched non-chat case except 8 and 12 raises it in the same
                            // way.
                            App.getInstance().setNotificationsCount(App.getInstance().getNotificationsCount() + 1);

                            String msg = context.getString(R.string.label_gcm_like);

                            notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                            notificationBuilder.setSmallIcon(R.drawable.app_logo);
                            notificationBuilder.setContentTitle(appName + titleLikes);
                            notificationBuilder.setContentText(msg);
                            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                            notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                String channelDescription = appName + titleLikes;
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                                mChannel.setDescription(channelDescription);
                                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setShowBadge(true);
                                notificationManager.createNotificationChannel(mChannel);
                            }

                            // Taps open NotificationsActivity, and its manifest parents become the
                            // back stack beneath it.
                            Intent fff1 = new Intent(context, NotificationsActivity.class);
                            fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                            stackBuilder3.addParentStack(NotificationsActivity.class);
                            stackBuilder3.addNextIntent(fff1);

                            notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                            // The fixed notify id 3 replaces any earlier type 3 notification, so
                            // several likes show as one. saveNotification below still stores one
                            // record per payload.
                            notificationManager.notify(3, notificationBuilder.build());

                            // The record is saved with sender 0, the payload id as object, the
                            // timestamp id in the objectType slot and category 2. The notification
                            // is already posted at this point. A non-numeric id therefore makes
                            // the parse throw after the user sees the notification, and neither
                            // the record nor the badge update follows.
                            saveNotification(0, Integer.valueOf(id), notificationId, 2);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                            }
                        }

                    }

                    break;
                // Type 6 follows the type 3 pattern, with the label_gcm_comment text and the
                // comment suffix in both title and channel description. The fixed notify id 6
                // collapses successive comment notifications into one, while each payload still
                // gets its own record.
                case 6:

                    if (App.getInstance().getId() != 0) {

                        if (Long.toString(App.getInstance().getId()).equals(accountId)) {

                            App.getInstance().setNotificationsCount(App.getInstance().getNotificationsCount() + 1);

                            String msg = context.getString(R.string.label_gcm_comment);

                            notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                            notificationBuilder.setSmallIcon(R.drawable.app_logo);
                            notificationBuilder.setContentTitle(appName + titleComment);
                            notificationBuilder.setContentText(msg);
                            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                            notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                String channelDescription = appName + titleComment;
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                                mChannel.setDescription(channelDescription);
                                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setShowBadge(true);
                                notificationManager.createNotificationChannel(mChannel);
                            }

                            Intent fff1 = new Intent(context, NotificationsActivity.class);
                            fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                            stackBuilder3.addParentStack(NotificationsActivity.class);
                            stackBuilder3.addNextIntent(fff1);

                            notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                            notificationManager.notify(6, notificationBuilder.build());

                            saveNotification(0, Integer.valueOf(id), notificationId, 2);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                            }
                        }

                    }

                    break;
                // Type 7 shows the friend request text under the plain app name and uses the same
                // account match as type 3. It notifies with the timestamp id, so each request
                // shows separately instead of replacing the last one.
                case 7:

                    if (App.getInstance().getId() != 0) {

                        if (Long.toString(App.getInstance().getId()).equals(accountId)) {

                            App.getInstance().setNotificationsCount(App.getInstance().getNotificationsCount() + 1);

                            String msg = context.getString(R.string.label_gcm_friend_request);

                            notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                            notificationBuilder.setSmallIcon(R.drawable.app_logo);
                            notificationBuilder.setContentTitle(appName);
                            notificationBuilder.setContentText(msg);
                            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                            notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                                mChannel.setDescription(appName);
                                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setShowBadge(true);
                                notificationManager.createNotificationChannel(mChannel);
                            }

                            Intent fff1 = new Intent(context, NotificationsActivity.class);
                            fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                            stackBuilder3.addParentStack(NotificationsActivity.class);
                            stackBuilder3.addNextIntent(fff1);

                            notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                            notificationManager.notify(notificationId, notificationBuilder.build());

                            saveNotification(0, Integer.valueOf(id), notificationId, 2);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                            }
                        }

                    }

                    break;
                // Type 8 requires the account match and shows the payload's msg text under the
                // plain app name, opening MainActivity with the fixed notify id 8. Unlike most
                // matched cases, it neither raises the notifications counter nor saves a record.
                case 8:

                    if (App.getInstance().getId() != 0) {

                        if (Long.toString(App.getInstance().getId()).equals(accountId)) {

                            notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                            notificationBuilder.setSmallIcon(R.drawable.app_logo);
                            notificationBuilder.setContentTitle(appName);
                            notificationBuilder.setContentText(body);
                            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                            notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                                mChannel.setDescription(appName);
                                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setShowBadge(true);
                                notificationManager.createNotificationChannel(mChannel);
                            }

                            Intent fff1 = new Intent(context, MainActivity.class);
                            fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                            stackBuilder3.addParentStack(MainActivity.class);
                            stackBuilder3.addNextIntent(fff1);

                            notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                            notificationManager.notify(8, notificationBuilder.build());

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                            }
                        }

                    }

                    break;
                // Type 9 is a personal chat message. It needs a signed-in account equal to
                // accountId. It then either delivers the message to the open chat screen or, when
                // message notifications are allowed, posts a chat notification, saves a record and
                // refreshes the stored chat room.
                case 9:

                    if (App.getInstance().getId() != 0) {

                        // Here accountId is parsed as a number rather than compared as text. An
                        // absent accountId keeps the empty string, whose parse throws
                        // NumberFormatException and ends handling through the outer catch.
                        if (Long.valueOf(accountId) == App.getInstance().getId()) {

                            // When getCurrentChatId equals the payload's chat id, the user is
                            // treated as viewing this chat. No notification is posted; the message
                            // fields go to the chat screen by broadcast instead.
                            if (App.getInstance().getCurrentChatId() == Integer.valueOf(id)) {

                                // task 0 and status 100 travel as given. The numeric fields are
                                // parsed from their text here, so a msgCreateAt above 2147483647
                                // or a non-numeric msgFromUserId throws before the broadcast is
                                // sent, and the open screen gets nothing.
                                Intent intent = new Intent("ru.ifsoft.network.chat");
                                intent.putExtra("task", 0);
                                intent.putExtra("status", 100);
                                intent.putExtra("msgId", Integer.valueOf(msgId));
                                intent.putExtra("msgFromUserId", Long.valueOf(msgFromUserId));
                                intent.putExtra("msgFromUserState", Integer.valueOf(msgFromUserState));
                                intent.putExtra("msgFromUserVerify", Integer.valueOf(msgFromUserVerify));
                                intent.putExtra("msgFromUserUsername", String.valueOf(msgFromUserUsername));
                                intent.putExtra("msgFromUserFullname", String.valueOf(msgFromUserFullname));
                                intent.putExtra("msgFromUserPhotoUrl", String.valueOf(msgFromUserPhotoUrl));
                                intent.putExtra("msgMessage", String.valueOf(msgMessage));
                                intent.putExtra("msgImgUrl", String.valueOf(msgImgUrl));
                                intent.putExtra("msgCreateAt", Integer.valueOf(msgCreateAt));
                                intent.putExtra("msgDate", String.valueOf(msgDate));
                                intent.putExtra("msgTimeAgo", String.valueOf(msgTimeAgo));
                                // setPackage limits this system broadcast to receivers in this
                                // app. context.sendBroadcast is separate from the
                                // LocalBroadcastManager used elsewhere, so receivers registered
                                // through the local manager do not get it.
                                intent.setPackage(context.getPackageName());

                                context.sendBroadcast(intent);

                            } else {

                                // The messages counter only moves from 0 to 1 here: 0 becomes 1,
                                // while 5 stays 5. This happens before the getAllowMessagesGCM
                                // check, so it changes even when the notification itself is turned
                                // off.
                                if (App.getInstance().getMessagesCount() == 0) {

                                    App.getInstance().setMessagesCount(App.getInstance().getMessagesCount() +1);

                                }

                                // getAllowMessagesGCM must be exactly 1. Any other value skips the
                                // notification, the record, the chat room refresh and the badge
                                // update, leaving the counter change above as the only effect.
                                if (App.getInstance().getAllowMessagesGCM() == 1) {

                                    String msg = context.getString(R.string.label_gcm_message);

                                    // Chat notifications go to chatChannelId and are tagged
                                    // CATEGORY_MESSAGE. The vibrate-only defaults set here are
                                    // later replaced by setDefaults with sound and vibration,
                                    // since setDefaults overwrites the previous value.
                                    notificationBuilder = new NotificationCompat.Builder(context, chatChannelId);
                                    notificationBuilder.setSmallIcon(R.drawable.app_logo);
                                    notificationBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
                                    notificationBuilder.setCategory(NotificationCompat.CATEGORY_MESSAGE);

                                    notificationBuilder.setContentTitle(appName + titleMessage);
                                    // The collapsed text gives pesan_dari and the sender's full
                                    // name; the expanded BigTextStyle adds the message body on a
                                    // second line. An absent name keeps the empty default, so the
                                    // text then ends in a space.
                                    notificationBuilder.setContentText(context.getString(R.string.pesan_dari) + " " + msgFromUserFullname);

                                    NotificationCompat.BigTextStyle bigtext = new NotificationCompat.BigTextStyle();
                                    bigtext.bigText(context.getString(R.string.pesan_dari) + " " + msgFromUserFullname + "\n" + msgMessage);
                                    notificationBuilder.setStyle(bigtext);

                                    notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                                    notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                        String channelDescription = appName + titleMessage;
                                        // This case already passes HIGH to the constructor, so
                                        // setImportance repeats the same value. The other chat
                                        // cases pass DEFAULT and rely on setImportance to raise
                                        // it.
                                        int importance = NotificationManager.IMPORTANCE_HIGH;
                                        NotificationChannel mChannel = new NotificationChannel(chatChannelId, appName, importance);
                                        mChannel.setDescription(channelDescription);
                                        mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                        mChannel.setShowBadge(true);
                                        notificationManager.createNotificationChannel(mChannel);
                                    }

                                    // With is_ping 1 the device vibrates once right away, apart
                                    // from the notification's own vibration. From Android 8.0 the
                                    // timings alternate off and on, in milliseconds: off 0, on
                                    // 400, off 800, on 600, off 800, on 800, off 800, on 1000.
                                    // That is 5200 ms in total with 2800 ms of vibration. repeat
                                    // -1 plays the pattern once; amplitude 255 is full strength
                                    // and 0 is off. Devices without amplitude control get the same
                                    // on-off timing. Older versions vibrate for 3000 ms in one
                                    // run.
                                    if (is_ping == 1) {

                                        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

                                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                                            long[] timings = {0, 400, 800, 600, 800, 800, 800, 1000};
                                            int[] amplitudes = {0, 255, 0, 255, 0, 255, 0, 255};
                                            int repeat = -1;

                                            if (v.hasAmplitudeControl()) {

                                                v.vibrate(VibrationEffect.createWaveform(timings, amplitudes, repeat));

                                            } else {

                                                v.vibrate(VibrationEffect.createWaveform(timings, repeat));
                                            }


                                        } else {

                                            v.vibrate(3000);
                                        }

                                    }

                                    // Tapping opens ChatActivity for the payload's chat id. The
                                    // sender id is used both as profileId and as fromUserId, and
                                    // the signed-in account is toUserId. isOnline is set to false
                                    // whatever the payload says, and timeAgo carries the
                                    // lastAuthorize_ago value read earlier. An absent sender id
                                    // keeps the default 0 and becomes 0L.
                                    Intent fff1 = new Intent(context, ChatActivity.class);
                                    fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                                    fff1.putExtra("position", 0);
                                    fff1.putExtra("chatmode", 0);
                                    fff1.putExtra("chatId", Integer.valueOf(id));
                                    fff1.putExtra("profileId", Long.valueOf(msgFromUserId));
                                    fff1.putExtra("withProfile", String.valueOf(msgFromUserFullname));
                                    fff1.putExtra("blocked", false);
                                    fff1.putExtra("fromUserId", Long.valueOf(msgFromUserId));
                                    fff1.putExtra("toUserId", App.getInstance().getId());
                                    fff1.putExtra("goToMessageId", 0);
                                    fff1.putExtra("urlphoto", String.valueOf(msgFromUserPhotoUrl));
                                    fff1.putExtra("isOnline", false);
                                    fff1.putExtra("timeAgo", timeAgo);

                                    TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                                    // The back stack comes from the manifest parents of
                                    // ChatActivity, placed beneath the chat screen.
                                    stackBuilder3.addParentStack(ChatActivity.class);
                                    stackBuilder3.addNextIntent(fff1);


                                    // The request code is the timestamp id rather than 0.
                                    // PendingIntents whose intents differ only in extras are
                                    // otherwise treated as the same one. With a shared code, a
                                    // later chat's extras would replace the earlier ones, and both
                                    // notifications would open the same conversation.
                                    notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT));

                                    notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                                    notificationBuilder.setAutoCancel(true);
                                    notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                                    // Notified with the timestamp id, so every chat message stacks
                                    // as its own notification.
                                    notificationManager.notify(notificationId, notificationBuilder.build());

                                    // After notifying, a broadcast with no extras goes out on the
                                    // personal chat action to receivers in this app. Unlike the
                                    // broadcast for an open chat, it carries no message fields.
                                    Intent intent = new Intent("ru.ifsoft.network.chat");
                                    intent.setPackage(context.getPackageName());
                                    context.sendBroadcast(intent);

                                    // Chat records use the chat id as both sender and object, the
                                    // timestamp id in the objectType slot and category 1. The
                                    // category keeps them apart from the category 2 records of the
                                    // non-chat cases.
                                    saveNotification(Integer.valueOf(id), Integer.valueOf(id), Integer.valueOf(notificationId), 1);
                                    // Type 1 makes fetchChatDialog refresh the stored personal
                                    // chat room. The request is only queued here; its response
                                    // arrives later on the listener, after this method has
                                    // returned.
                                    fetchChatDialog(Long.valueOf(id), 1);

                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                        App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                        ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                                    }
                                }
                            }

                        }

                    }

                    break;
                // Type 10 shows label_gcm_comment_reply with the comment-reply suffix after the
                // usual account match, raises the notifications counter and opens
                // NotificationsActivity. It notifies with the timestamp id, so each reply is shown
                // separately, and it saves a category 2 record.
                case 10:

                    if (App.getInstance().getId() != 0) {

                        if (Long.toString(App.getInstance().getId()).equals(accountId)) {

                            App.getInstance().setNotificationsCount(App.getInstance().getNotificationsCount() + 1);

                            String msg = context.getString(R.string.label_gcm_comment_reply);

                            notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                            notificationBuilder.setSmallIcon(R.drawable.app_logo);
                            notificationBuilder.setContentTitle(appName + titleCommentReply);
                            notificationBuilder.setContentText(msg);
                            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                            notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                String channelDescription = appName + titleCommentReply;
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                                mChannel.setDescription(channelDescription);
                                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setShowBadge(true);
                                notificationManager.createNotificationChannel(mChannel);
                            }

                            Intent fff1 = new Intent(context, NotificationsActivity.class);
                            fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                            stackBuilder3.addParentStack(NotificationsActivity.class);
                            stackBuilder3.addNextIntent(fff1);

                            notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                            notificationManager.notify(notificationId, notificationBuilder.build());

                            saveNotification(0, Integer.valueOf(id), notificationId, 2);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                            }
                        }

                    }

                    break;
                // Type 12 raises the friends counter instead of the notifications counter and
                // shows label_gcm_friend_request_accepted under the plain app name. It is the only
                // case whose NotificationsActivity intent carries the gcm extra set to true.
                case 12:

                    if (App.getInstance().getId() != 0) {

                        if (Long.toString(App.getInstance().getId()).equals(accountId)) {

                            App.getInstance().setFriendsCount(App.getInstance().getFriendsCount() + 1);

                            String msg = context.getString(R.string.label_gcm_friend_request_accepted);

                            notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                            notificationBuilder.setSmallIcon(R.drawable.app_logo);
                            notificationBuilder.setContentTitle(appName);
                            notificationBuilder.setContentText(msg);
                            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                            notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                                mChannel.setDescription(appName);
                                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setShowBadge(true);
                                notificationManager.createNotificationChannel(mChannel);
                            }

                            Intent fff2 = new Intent(context, NotificationsActivity.class);
                            fff2.putExtra("gcm", true);
                            fff2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            TaskStackBuilder stackBuilder4 = TaskStackBuilder.create(context);
                            stackBuilder4.addParentStack(NotificationsActivity.class);
                            stackBuilder4.addNextIntent(fff2);

                            notificationBuilder.setContentIntent(stackBuilder4.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
                            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                            notificationManager.notify(notificationId, notificationBuilder.build());

                            saveNotification(0, Integer.valueOf(id), notificationId, 2);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                            }
                        }
                    }

                    break;
                // Type 14 shows label_gcm_gift under the plain app name after the account match
                // and raises the notifications counter. The fixed notify id 14 means a new gift
                // notification replaces the previous one, while a record is still saved for every
                // payload.
                case 14:

                    if (App.getInstance().getId() != 0) {

                        if (Long.toString(App.getInstance().getId()).equals(accountId)) {

                            App.getInstance().setNotificationsCount(App.getInstance().getNotificationsCount() + 1);

                            String msg = context.getString(R.string.label_gcm_gift);

                            notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                            notificationBuilder.setSmallIcon(R.drawable.app_logo);
                            notificationBuilder.setContentTitle(appName);
                            notificationBuilder.setContentText(msg);
                            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                            notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                                mChannel.setDescription(appName);
                                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setShowBadge(true);
                                notificationManager.createNotificationChannel(mChannel);
                            }

                            Intent fff1 = new Intent(context, NotificationsActivity.class);
                            fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                            stackBuilder3.addParentStack(NotificationsActivity.class);
                            stackBuilder3.addNextIntent(fff1);

                            notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                            notificationManager.notify(14, notificationBuilder.build());

                            saveNotification(0, Integer.valueOf(id), notificationId, 2);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                            }
                        }

                    }

                    break;
                // Type 18 repeats type 10's text, suffix and tap target, likewise with the
                // timestamp notify id and a category 2 record. The two types differ only in the
                // type number the server sends.
                case 18:

                    if (App.getInstance().getId() != 0) {

                        if (Long.toString(App.getInstance().getId()).equals(accountId)) {

                            App.getInstance().setNotificationsCount(App.getInstance().getNotificationsCount() + 1);

                            String msg = context.getString(R.string.label_gcm_comment_reply);

                            notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                            notificationBuilder.setSmallIcon(R.drawable.app_logo);
                            notificationBuilder.setContentTitle(appName + titleCommentReply);
                            notificationBuilder.setContentText(msg);
                            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                            notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                String channelDescription = appName + titleCommentReply;
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                                mChannel.setDescription(channelDescription);
                                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setShowBadge(true);
                                notificationManager.createNotificationChannel(mChannel);
                            }

                            Intent fff1 = new Intent(context, NotificationsActivity.class);
                            fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                            stackBuilder3.addParentStack(NotificationsActivity.class);
                            stackBuilder3.addNextIntent(fff1);

                            notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                            notificationManager.notify(notificationId, notificationBuilder.build());

                            saveNotification(0, Integer.valueOf(id), notificationId, 2);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                            }
                        }

                    }

                    break;
                // Type 19 shows the comment text like type 6 but notifies with the timestamp id,
                // so each comment stays as its own notification instead of replacing the previous
                // one.
                case 19:

                    if (App.getInstance().getId() != 0) {

                        if (Long.toString(App.getInstance().getId()).equals(accountId)) {

                            App.getInstance().setNotificationsCount(App.getInstance().getNotificationsCount() + 1);

                            String msg = context.getString(R.string.label_gcm_comment);

                            notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                            notificationBuilder.setSmallIcon(R.drawable.app_logo);
                            notificationBuilder.setContentTitle(appName + titleComment);
                            notificationBuilder.setContentText(msg);
                            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                            notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                String channelDescription = appName + titleComment;
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                                mChannel.setDescription(channelDescription);
                                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setShowBadge(true);
                                notificationManager.createNotificationChannel(mChannel);
                            }

                            Intent fff1 = new Intent(context, NotificationsActivity.class);
                            fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                            stackBuilder3.addParentStack(NotificationsActivity.class);
                            stackBuilder3.addNextIntent(fff1);

                            notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                            notificationManager.notify(notificationId, notificationBuilder.build());

                            saveNotification(0, Integer.valueOf(id), notificationId, 2);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                            }
                        }

                    }

                    break;
                // Type 20 shows the like text like type 3 but uses the timestamp notify id, so
                // likes of this type stack instead of collapsing into one notification.
                case 20:

                    if (App.getInstance().getId() != 0) {

                        if (Long.toString(App.getInstance().getId()).equals(accountId)) {

                            App.getInstance().setNotificationsCount(App.getInstance().getNotificationsCount() + 1);

                            String msg = context.getString(R.string.label_gcm_like);

                            notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                            notificationBuilder.setSmallIcon(R.drawable.app_logo);
                            notificationBuilder.setContentTitle(appName + titleLikes);
                            notificationBuilder.setContentText(msg);
                            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                            notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                String channelDescription = appName + titleLikes;
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                                mChannel.setDescription(channelDescription);
                                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setShowBadge(true);
                                notificationManager.createNotificationChannel(mChannel);
                            }

                            Intent fff1 = new Intent(context, NotificationsActivity.class);
                            fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                            stackBuilder3.addParentStack(NotificationsActivity.class);
                            stackBuilder3.addNextIntent(fff1);

                            notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                            notificationManager.notify(notificationId, notificationBuilder.build());

                            saveNotification(0, Integer.valueOf(id), notificationId, 2);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                            }
                        }

                    }

                    break;
                // Type 21 shows the comment-reply text like type 10 but with the fixed notify id
                // 21, so only the newest notification of this type is visible at a time.
                case 21:

                    if (App.getInstance().getId() != 0) {

                        if (Long.toString(App.getInstance().getId()).equals(accountId)) {

                            App.getInstance().setNotificationsCount(App.getInstance().getNotificationsCount() + 1);

                            String msg = context.getString(R.string.label_gcm_comment_reply);

                            notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                            notificationBuilder.setSmallIcon(R.drawable.app_logo);
                            notificationBuilder.setContentTitle(appName + titleCommentReply);
                            notificationBuilder.setContentText(msg);
                            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                            notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                String channelDescription = appName + titleCommentReply;
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                                mChannel.setDescription(channelDescription);
                                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setShowBadge(true);
                                notificationManager.createNotificationChannel(mChannel);
                            }

                            Intent fff1 = new Intent(context, NotificationsActivity.class);
                            fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                            stackBuilder3.addParentStack(NotificationsActivity.class);
                            stackBuilder3.addNextIntent(fff1);

                            notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                            notificationManager.notify(21, notificationBuilder.build());

                            saveNotification(0, Integer.valueOf(id), notificationId, 2);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                            }
                        }

                    }

                    break;
                // Type 22 matches type 19: comment text and suffix, timestamp notify id and a
                // category 2 record after the account match.
                case 22:

                    if (App.getInstance().getId() != 0) {

                        if (Long.toString(App.getInstance().getId()).equals(accountId)) {

                            App.getInstance().setNotificationsCount(App.getInstance().getNotificationsCount() + 1);

                            String msg = context.getString(R.string.label_gcm_comment);

                            notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                            notificationBuilder.setSmallIcon(R.drawable.app_logo);
                            notificationBuilder.setContentTitle(appName + titleComment);
                            notificationBuilder.setContentText(msg);
                            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                            notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                String channelDescription = appName + titleComment;
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                                mChannel.setDescription(channelDescription);
                                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setShowBadge(true);
                                notificationManager.createNotificationChannel(mChannel);
                            }

                            Intent fff1 = new Intent(context, NotificationsActivity.class);
                            fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                            stackBuilder3.addParentStack(NotificationsActivity.class);
                            stackBuilder3.addNextIntent(fff1);

                            notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                            notificationManager.notify(notificationId, notificationBuilder.build());

                            saveNotification(0, Integer.valueOf(id), notificationId, 2);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                            }
                        }

                    }

                    break;
                // Type 23 matches type 20: like text and suffix, NotificationsActivity as the tap
                // target, timestamp notify id and a category 2 record.
                case 23:

                    if (App.getInstance().getId() != 0) {

                        if (Long.toString(App.getInstance().getId()).equals(accountId)) {

                            App.getInstance().setNotificationsCount(App.getInstance().getNotificationsCount() + 1);

                            String msg = context.getString(R.string.label_gcm_like);

                            notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                            notificationBuilder.setSmallIcon(R.drawable.app_logo);
                            notificationBuilder.setContentTitle(appName + titleLikes);
                            notificationBuilder.setContentText(msg);
                            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                            notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                String channelDescription = appName + titleLikes;
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                                mChannel.setDescription(channelDescription);
                                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setShowBadge(true);
                                notificationManager.createNotificationChannel(mChannel);
                            }

                            Intent fff1 = new Intent(context, NotificationsActivity.class);
                            fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                            stackBuilder3.addParentStack(NotificationsActivity.class);
                            stackBuilder3.addNextIntent(fff1);

                            notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                            notificationManager.notify(notificationId, notificationBuilder.build());

                            saveNotification(0, Integer.valueOf(id), notificationId, 2);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                            }
                        }

                    }

                    break;
                // Type 24 is a community chat message. It is handled like type 9, but with the
                // group action for an open chat, the community lookup for the group id and name,
                // ChatGroupActivity as the tap target and fetchChatDialog type 2.
                case 24:

                    if (App.getInstance().getId() != 0) {

                        if (Long.valueOf(accountId) == App.getInstance().getId()) {

                            if (App.getInstance().getCurrentChatId() == Integer.valueOf(id)) {

                                // The open-chat broadcast uses the group chat action. Its groupId
                                // extra holds the sender id text, and unlike type 25 it carries
                                // neither msgTimeAgo nor urlphoto.
                                Intent intent = new Intent("ru.ifsoft.network.chatgroup");
                                intent.putExtra("task", 0);
                                intent.putExtra("status", 100);
                                intent.putExtra("msgId", Integer.valueOf(msgId));
                                intent.putExtra("msgFromUserId", Long.valueOf(msgFromUserId));
                                intent.putExtra("msgFromUserState", Integer.valueOf(msgFromUserState));
                                intent.putExtra("msgFromUserVerify", Integer.valueOf(msgFromUserVerify));
                                intent.putExtra("msgFromUserUsername", String.valueOf(msgFromUserUsername));
                                intent.putExtra("msgFromUserFullname", String.valueOf(msgFromUserFullname));
                                intent.putExtra("msgFromUserPhotoUrl", String.valueOf(msgFromUserPhotoUrl));
                                intent.putExtra("msgMessage", String.valueOf(msgMessage));
                                intent.putExtra("msgImgUrl", String.valueOf(msgImgUrl));
                                intent.putExtra("msgCreateAt", Integer.valueOf(msgCreateAt));
                                intent.putExtra("msgDate", String.valueOf(msgDate));
                                intent.putExtra("groupId", msgFromUserId);
                                intent.setPackage(context.getPackageName());

                                context.sendBroadcast(intent);

                            } else {

                                if (App.getInstance().getMessagesCount() == 0) {

                                    App.getInstance().setMessagesCount(App.getInstance().getMessagesCount() +1);

                                }

                                if (App.getInstance().getAllowMessagesGCM() == 1) {

                                    String msg = context.getString(R.string.label_gcm_group_message);

                                    notificationBuilder = new NotificationCompat.Builder(context, chatChannelId);
                                    notificationBuilder.setSmallIcon(R.drawable.app_logo);
                                    notificationBuilder.setContentTitle(appName + titleMessage);
                                    // The collapsed text is the sender's name, the di_komunitas
                                    // resource and the group name from the community lookup;
                                    // sender S in group G reads S X G, where X is that resource.
                                    // An unresolved lookup leaves the name empty, so the text ends
                                    // in a space.
                                    notificationBuilder.setContentText(msgFromUserFullname + " " + context.getString(R.string.di_komunitas) + " " + groupName);

                                    NotificationCompat.BigTextStyle bigtext = new NotificationCompat.BigTextStyle();
                                    bigtext.bigText(msgFromUserFullname + " " + context.getString(R.string.di_komunitas) + " " + groupName +  "\n" + msgMessage);
                                    notificationBuilder.setStyle(bigtext);

                                    notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                                    notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                        String channelDescription = appName + titleMessage;
                                        // Created with DEFAULT importance, then raised to HIGH by
                                        // setImportance before registration, so this case
                                        // registers the chat channel with HIGH just as type 9
                                        // does.
                                        int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                        NotificationChannel mChannel = new NotificationChannel(chatChannelId, appName, importance);
                                        mChannel.setDescription(channelDescription);
                                        mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                        mChannel.setShowBadge(true);
                                        notificationManager.createNotificationChannel(mChannel);
                                    }


                                    // The same one-shot vibration as type 9, also only when
                                    // is_ping is 1: 2800 ms of vibration spread over 5200 ms from
                                    // Android 8.0, or a single 3000 ms run before that.
                                    if (is_ping == 1) {

                                        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

                                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                                            long[] timings = {0, 400, 800, 600, 800, 800, 800, 1000};
                                            int[] amplitudes = {0, 255, 0, 255, 0, 255, 0, 255};
                                            int repeat = -1;

                                            if (v.hasAmplitudeControl()) {

                                                v.vibrate(VibrationEffect.createWaveform(timings, amplitudes, repeat));

                                            } else {

                                                v.vibrate(VibrationEffect.createWaveform(timings, repeat));
                                            }


                                        } else {

                                            v.vibrate(3000);
                                        }

                                    }

                                    // Opens ChatGroupActivity with the looked-up groupId as
                                    // profileId, toUserId and groupId, so a failed lookup sends 0L
                                    // in all three. The intent carries isOnline from the payload,
                                    // msgTimeAgo as timeAgo and isFromGcmMsgCommunity true. Unlike
                                    // the other chat intents, it sets no launch flags.
                                    Intent fff1 = new Intent(context, ChatGroupActivity.class);

                                    fff1.putExtra("position", 0);
                                    fff1.putExtra("chatmode", 1);
                                    fff1.putExtra("chatId", Integer.valueOf(id));
                                    fff1.putExtra("profileId", Long.valueOf(groupId));
                                    fff1.putExtra("withProfile", String.valueOf(groupName));
                                    fff1.putExtra("blocked", false);
                                    fff1.putExtra("fromUserId", Long.valueOf(msgFromUserId));
                                    fff1.putExtra("toUserId", Long.valueOf(groupId));
                                    fff1.putExtra("resultcode", 1001);
                                    fff1.putExtra("goToMessageId", Integer.valueOf("0"));
                                    fff1.putExtra("urlphoto", String.valueOf(msgFromUserPhotoUrl));
                                    fff1.putExtra("isOnline", isOnline);
                                    fff1.putExtra("timeAgo", String.valueOf(msgTimeAgo));
                                    fff1.putExtra("groupId", Long.valueOf(groupId));
                                    fff1.putExtra("isFromGcmMsgCommunity", true);

                                    TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                                    // The back stack is built from the manifest parents of
                                    // ChatActivity, not from those of ChatGroupActivity.
                                    stackBuilder3.addParentStack(mirivik.fintech.oorth.chat.ChatActivity.class);
                                    stackBuilder3.addNextIntent(fff1);


                                    // The timestamp request code keeps each community chat
                                    // notification's PendingIntent, with its chatId and groupId
                                    // extras, apart from those of other chat notifications.
                                    notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT));

                                    notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                                    notificationBuilder.setAutoCancel(true);
                                    notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                                    notificationManager.notify(notificationId, notificationBuilder.build());

                                    // Saved as a category 1 chat record with the chat id as sender
                                    // and object. fetchChatDialog type 2 then selects the
                                    // community room class and repository.
                                    saveNotification(Integer.valueOf(id), Integer.valueOf(id), Integer.valueOf(notificationId), 1);
                                    fetchChatDialog(Long.valueOf(id), 2);

                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                        App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                        ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                                    }
                                }
                            }

                        }

                    }

                    break;
                // Type 25 is a group chat message. It is handled like type 24, but with the group
                // chat table for the lookup, the di_group resource in the text and fetchChatDialog
                // type 3.
                case 25:

                    if (App.getInstance().getId() != 0) {

                        if (Long.valueOf(accountId) == App.getInstance().getId()) {

                            if (App.getInstance().getCurrentChatId() == Integer.valueOf(id)) {

                                // The open-chat broadcast shares the group chat action with type
                                // 24 but carries msgTimeAgo and urlphoto instead of groupId.
                                Intent intent = new Intent("ru.ifsoft.network.chatgroup");
                                intent.putExtra("task", 0);
                                intent.putExtra("status", 100);
                                intent.putExtra("msgId", Integer.valueOf(msgId));
                                intent.putExtra("msgFromUserId", Long.valueOf(msgFromUserId));
                                intent.putExtra("msgFromUserState", Integer.valueOf(msgFromUserState));
                                intent.putExtra("msgFromUserVerify", Integer.valueOf(msgFromUserVerify));
                                intent.putExtra("msgFromUserUsername", String.valueOf(msgFromUserUsername));
                                intent.putExtra("msgFromUserFullname", String.valueOf(msgFromUserFullname));
                                intent.putExtra("msgFromUserPhotoUrl", String.valueOf(msgFromUserPhotoUrl));
                                intent.putExtra("msgMessage", String.valueOf(msgMessage));
                                intent.putExtra("msgImgUrl", String.valueOf(msgImgUrl));
                                intent.putExtra("msgCreateAt", Integer.valueOf(msgCreateAt));
                                intent.putExtra("msgDate", String.valueOf(msgDate));
                                intent.putExtra("msgTimeAgo", String.valueOf(msgTimeAgo));
                                intent.putExtra("urlphoto", String.valueOf(msgFromUserPhotoUrl));
                                intent.setPackage(context.getPackageName());

                                context.sendBroadcast(intent);

                            } else {

                                if (App.getInstance().getMessagesCount() == 0) {

                                    App.getInstance().setMessagesCount(App.getInstance().getMessagesCount() +1);

                                }

                                if (App.getInstance().getAllowMessagesGCM() == 1) {

                                    String msg = context.getString(R.string.label_gcm_group_message);

                                    notificationBuilder = new NotificationCompat.Builder(context, chatChannelId);
                                    notificationBuilder.setSmallIcon(R.drawable.app_logo);
                                    notificationBuilder.setContentTitle(appName + titleMessage);
                                    // The text names the sender, the di_group resource and the
                                    // group name from the group chat table. An unresolved lookup
                                    // leaves the name empty, as in type 24.
                                    notificationBuilder.setContentText(msgFromUserFullname + " " + context.getString(R.string.di_group) + " " + groupName);

                                    NotificationCompat.BigTextStyle bigtext = new NotificationCompat.BigTextStyle();
                                    bigtext.bigText(msgFromUserFullname + " " + context.getString(R.string.di_group) + " " + groupName +  "\n" + msgMessage);
                                    notificationBuilder.setStyle(bigtext);

                                    notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                                    notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                        String channelDescription = appName + titleMessage;
                                        int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                        NotificationChannel mChannel = new NotificationChannel(chatChannelId, appName, importance);
                                        mChannel.setDescription(channelDescription);
                                        mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                        mChannel.setShowBadge(true);
                                        notificationManager.createNotificationChannel(mChannel);
                                    }


                                    // The same is_ping-gated one-shot vibration as types 9 and 24.
                                    if (is_ping == 1) {

                                        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

                                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                                            long[] timings = {0, 400, 800, 600, 800, 800, 800, 1000};
                                            int[] amplitudes = {0, 255, 0, 255, 0, 255, 0, 255};
                                            int repeat = -1;

                                            if (v.hasAmplitudeControl()) {

                                                v.vibrate(VibrationEffect.createWaveform(timings, amplitudes, repeat));

                                            } else {

                                                v.vibrate(VibrationEffect.createWaveform(timings, repeat));
                                            }


                                        } else {

                                            v.vibrate(3000);
                                        }

                                    }

                                    // The same extras as type 24 except isFromGcmMsgCommunity,
                                    // which is absent here. This intent also sets CLEAR_TOP and
                                    // SINGLE_TOP after its extras, so an open ChatGroupActivity in
                                    // the task receives it instead of a new copy being created.
                                    Intent fff1 = new Intent(context, ChatGroupActivity.class);

                                    fff1.putExtra("position", 0);
                                    fff1.putExtra("chatmode", 1);
                                    fff1.putExtra("chatId", Integer.valueOf(id));
                                    fff1.putExtra("profileId", Long.valueOf(groupId));
                                    fff1.putExtra("withProfile", String.valueOf(groupName));
                                    fff1.putExtra("blocked", false);
                                    fff1.putExtra("fromUserId", Long.valueOf(msgFromUserId));
                                    fff1.putExtra("toUserId", Long.valueOf(groupId));
                                    fff1.putExtra("resultcode", 1001);
                                    fff1.putExtra("goToMessageId", Integer.valueOf("0"));
                                    fff1.putExtra("urlphoto", String.valueOf(msgFromUserPhotoUrl));
                                    fff1.putExtra("isOnline", isOnline);
                                    fff1.putExtra("timeAgo", String.valueOf(msgTimeAgo));
                                    fff1.putExtra("groupId", Long.valueOf(groupId));
                                    fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                                    TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                                    stackBuilder3.addParentStack(mirivik.fintech.oorth.chat.ChatActivity.class);
                                    stackBuilder3.addNextIntent(fff1);


                                    notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT));

                                    notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                                    notificationBuilder.setAutoCancel(true);

                                    notificationManager.notify(notificationId, notificationBuilder.build());

                                    saveNotification(Integer.valueOf(id), Integer.valueOf(id), Integer.valueOf(notificationId), 1);
                                    // Type 3 makes fetchChatDialog pick the group room class and
                                    // repository when the response arrives.
                                    fetchChatDialog(Long.valueOf(id), 3);

                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                        App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                        ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                                    }
                                }
                            }

                        }

                    }

                    break;
                // Type 26 shows label_gcm_accept_group under the plain app name after the account
                // match. It raises the notifications counter, stacks with the timestamp notify id
                // and saves a category 2 record.
                case 26:

                    if (App.getInstance().getId() != 0) {

                        if (Long.toString(App.getInstance().getId()).equals(accountId)) {

                            App.getInstance().setNotificationsCount(App.getInstance().getNotificationsCount() + 1);

                            String msg = context.getString(R.string.label_gcm_accept_group);

                            notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                            notificationBuilder.setSmallIcon(R.drawable.app_logo);
                            notificationBuilder.setContentTitle(appName);
                            notificationBuilder.setContentText(msg);
                            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                            notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                                mChannel.setDescription(appName);
                                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setShowBadge(true);
                                notificationManager.createNotificationChannel(mChannel);
                            }

                            Intent fff1 = new Intent(context, NotificationsActivity.class);
                            fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                            stackBuilder3.addParentStack(NotificationsActivity.class);
                            stackBuilder3.addNextIntent(fff1);

                            notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                            notificationManager.notify(notificationId, notificationBuilder.build());

                            saveNotification(0, Integer.valueOf(id), notificationId, 2);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                            }
                        }
                    }

                    break;
                // Type 27 appends the payload's msg text straight after the iuran suffix with no
                // space, so the title reads A (B)X for body X. The channel description gets the
                // same text, so each payload rewrites the shared channel description.
                case 27:

                    if (App.getInstance().getId() != 0) {

                        if (Long.toString(App.getInstance().getId()).equals(accountId)) {

                            App.getInstance().setNotificationsCount(App.getInstance().getNotificationsCount() + 1);

                            String msg = context.getString(R.string.label_gcm_iuran);

                            notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                            notificationBuilder.setSmallIcon(R.drawable.app_logo);
                            notificationBuilder.setContentTitle(appName + titleIuran + body);
                            notificationBuilder.setContentText(msg);
                            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                            notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                String channelDescription = appName + titleIuran + body;
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                                mChannel.setDescription(channelDescription);
                                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setShowBadge(true);
                                notificationManager.createNotificationChannel(mChannel);
                            }

                            Intent fff1 = new Intent(context, NotificationsActivity.class);
                            fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                            stackBuilder3.addParentStack(NotificationsActivity.class);
                            stackBuilder3.addNextIntent(fff1);

                            notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                            notificationManager.notify(notificationId, notificationBuilder.build());

                            saveNotification(0, Integer.valueOf(id), notificationId, 2);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                            }
                        }
                    }

                    break;
                // Type 28 shows label_gcm_changed_status_donation with the donation suffix. It
                // stacks with the timestamp notify id and saves a category 2 record after the
                // account match.
                case 28:

                    if (App.getInstance().getId() != 0) {

                        if (Long.toString(App.getInstance().getId()).equals(accountId)) {

                            App.getInstance().setNotificationsCount(App.getInstance().getNotificationsCount() + 1);

                            String msg = context.getString(R.string.label_gcm_changed_status_donation);

                            notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                            notificationBuilder.setSmallIcon(R.drawable.app_logo);
                            notificationBuilder.setContentTitle(appName + titleDonation);
                            notificationBuilder.setContentText(msg);
                            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                            notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                String channelDescription = appName + titleDonation;
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                                mChannel.setDescription(channelDescription);
                                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setShowBadge(true);
                                notificationManager.createNotificationChannel(mChannel);
                            }

                            Intent fff1 = new Intent(context, NotificationsActivity.class);
                            fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                            stackBuilder3.addParentStack(NotificationsActivity.class);
                            stackBuilder3.addNextIntent(fff1);

                            notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                            notificationManager.notify(notificationId, notificationBuilder.build());

                            saveNotification(0, Integer.valueOf(id), notificationId, 2);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                            }
                        }
                    }

                    break;
                // Type 29 shows label_gcm_permintaan_join with the RequestJoin suffix; type 39
                // later produces exactly the same notification.
                case 29:

                    if (App.getInstance().getId() != 0) {

                        if (Long.toString(App.getInstance().getId()).equals(accountId)) {

                            App.getInstance().setNotificationsCount(App.getInstance().getNotificationsCount() + 1);

                            String msg = context.getString(R.string.label_gcm_permintaan_join);

                            notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                            notificationBuilder.setSmallIcon(R.drawable.app_logo);
                            notificationBuilder.setContentTitle(appName + RequestJoin);
                            notificationBuilder.setContentText(msg);
                            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                            notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                String channelDescription = appName + RequestJoin;
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                                mChannel.setDescription(channelDescription);
                                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setShowBadge(true);
                                notificationManager.createNotificationChannel(mChannel);
                            }

                            Intent fff1 = new Intent(context, NotificationsActivity.class);
                            fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                            stackBuilder3.addParentStack(NotificationsActivity.class);
                            stackBuilder3.addNextIntent(fff1);

                            notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                            notificationManager.notify(notificationId, notificationBuilder.build());

                            saveNotification(0, Integer.valueOf(id), notificationId, 2);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                            }
                        }
                    }

                    break;
                // Type 30 uses the same RequestJoin suffix as type 29 with the
                // label_gcm_permintaan_accept text, and the same counter, tap target and record.
                case 30:

                    if (App.getInstance().getId() != 0) {

                        if (Long.toString(App.getInstance().getId()).equals(accountId)) {

                            App.getInstance().setNotificationsCount(App.getInstance().getNotificationsCount() + 1);

                            String msg = context.getString(R.string.label_gcm_permintaan_accept);

                            notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                            notificationBuilder.setSmallIcon(R.drawable.app_logo);
                            notificationBuilder.setContentTitle(appName + RequestJoin);
                            notificationBuilder.setContentText(msg);
                            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                            notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                String channelDescription = appName + RequestJoin;
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                                mChannel.setDescription(channelDescription);
                                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setShowBadge(true);
                                notificationManager.createNotificationChannel(mChannel);
                            }

                            Intent fff1 = new Intent(context, NotificationsActivity.class);
                            fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                            stackBuilder3.addParentStack(NotificationsActivity.class);
                            stackBuilder3.addNextIntent(fff1);

                            notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                            notificationManager.notify(notificationId, notificationBuilder.build());

                            saveNotification(0, Integer.valueOf(id), notificationId, 2);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                            }
                        }
                    }

                    break;
                // Type 31 shows label_gcm_menerima_transfer with the suffix built from the
                // transfer resource. Like the other matched cases, it raises the counter, opens
                // NotificationsActivity and saves a category 2 record.
                case 31:

                    if (App.getInstance().getId() != 0) {

                        if (Long.toString(App.getInstance().getId()).equals(accountId)) {

                            App.getInstance().setNotificationsCount(App.getInstance().getNotificationsCount() + 1);

                            String msg = context.getString(R.string.label_gcm_menerima_transfer);

                            notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                            notificationBuilder.setSmallIcon(R.drawable.app_logo);
                            notificationBuilder.setContentTitle(appName + titleTransfer);
                            notificationBuilder.setContentText(msg);
                            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                            notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                String channelDescription = appName + titleTransfer;
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                                mChannel.setDescription(channelDescription);
                                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setShowBadge(true);
                                notificationManager.createNotificationChannel(mChannel);
                            }

                            Intent fff1 = new Intent(context, NotificationsActivity.class);
                            fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                            stackBuilder3.addParentStack(NotificationsActivity.class);
                            stackBuilder3.addNextIntent(fff1);

                            notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                            notificationManager.notify(notificationId, notificationBuilder.build());

                            saveNotification(0, Integer.valueOf(id), notificationId, 2);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                            }
                        }
                    }

                    break;
                // Type 32 shows label_gcm_mention_post under the mention suffix, which is the same
                // text type 33 uses.
                case 32:

                    if (App.getInstance().getId() != 0) {

                        if (Long.toString(App.getInstance().getId()).equals(accountId)) {

                            App.getInstance().setNotificationsCount(App.getInstance().getNotificationsCount() + 1);

                            String msg = context.getString(R.string.label_gcm_mention_post);

                            notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                            notificationBuilder.setSmallIcon(R.drawable.app_logo);
                            notificationBuilder.setContentTitle(appName + MentionPost);
                            notificationBuilder.setContentText(msg);
                            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                            notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                String channelDescription = appName + MentionPost;
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                                mChannel.setDescription(channelDescription);
                                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setShowBadge(true);
                                notificationManager.createNotificationChannel(mChannel);
                            }

                            Intent fff1 = new Intent(context, NotificationsActivity.class);
                            fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                            stackBuilder3.addParentStack(NotificationsActivity.class);
                            stackBuilder3.addNextIntent(fff1);

                            notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                            notificationManager.notify(notificationId, notificationBuilder.build());

                            saveNotification(0, Integer.valueOf(id), notificationId, 2);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                            }
                        }
                    }

                    break;
                // Type 33 shows label_gcm_mention_comment. Its title suffix is identical to type
                // 32's, since both come from notif_title_mention.
                case 33:

                    if (App.getInstance().getId() != 0) {

                        if (Long.toString(App.getInstance().getId()).equals(accountId)) {

                            App.getInstance().setNotificationsCount(App.getInstance().getNotificationsCount() + 1);

                            String msg = context.getString(R.string.label_gcm_mention_comment);

                            notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                            notificationBuilder.setSmallIcon(R.drawable.app_logo);
                            notificationBuilder.setContentTitle(appName + MentionComment);
                            notificationBuilder.setContentText(msg);
                            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                            notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                String channelDescription = appName + MentionComment;
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                                mChannel.setDescription(channelDescription);
                                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setShowBadge(true);
                                notificationManager.createNotificationChannel(mChannel);
                            }

                            Intent fff1 = new Intent(context, NotificationsActivity.class);
                            fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                            stackBuilder3.addParentStack(NotificationsActivity.class);
                            stackBuilder3.addNextIntent(fff1);

                            notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                            notificationManager.notify(notificationId, notificationBuilder.build());

                            saveNotification(0, Integer.valueOf(id), notificationId, 2);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                            }
                        }
                    }

                    break;
                // Type 34 is a calendar notification. Its title appends event_detail after the
                // calendar suffix, and its text is label_gcm_calendar, a space and the msg body.
                case 34:

                    if (App.getInstance().getId() != 0) {

                        if (Long.toString(App.getInstance().getId()).equals(accountId)) {

                            App.getInstance().setNotificationsCount(App.getInstance().getNotificationsCount() + 1);

                            String msg = context.getString(R.string.label_gcm_calendar);
                            // event_detail is read without a presence check. An absent key throws
                            // here, after the counter above has already been raised, and the outer
                            // catch ends handling with no notification.
                            String event_detail = data.get("event_detail").toString();

                            notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                            notificationBuilder.setSmallIcon(R.drawable.app_logo);
                            notificationBuilder.setContentTitle(appName + titleCalendar + event_detail);
                            notificationBuilder.setContentText(msg + " " + body);
                            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                            notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                String channelDescription = appName + titleCalendar + event_detail;
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                                mChannel.setDescription(channelDescription);
                                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setShowBadge(true);
                                notificationManager.createNotificationChannel(mChannel);
                            }

                            // Tapping opens MainActivity with openDetailEvent true and eventId as
                            // the payload id text, not a number. The back stack is built from
                            // NotificationsActivity's manifest parents.
                            Intent fff1 = new Intent(context, MainActivity.class);
                            fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            fff1.putExtra("openDetailEvent", true);
                            fff1.putExtra("eventId", id);

                            TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                            stackBuilder3.addParentStack(NotificationsActivity.class);
                            stackBuilder3.addNextIntent(fff1);

                            notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                            notificationManager.notify(notificationId, notificationBuilder.build());

                            saveNotification(0, Integer.valueOf(id), notificationId, 2);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                            }
                        }
                    }

                    break;
                // Type 35 shows label_gcm_undangan under the Invitation suffix, with the usual
                // counter, NotificationsActivity target, timestamp notify id and category 2
                // record.
                case 35:

                    if (App.getInstance().getId() != 0) {

                        if (Long.toString(App.getInstance().getId()).equals(accountId)) {

                            App.getInstance().setNotificationsCount(App.getInstance().getNotificationsCount() + 1);

                            String msg = context.getString(R.string.label_gcm_undangan);

                            notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                            notificationBuilder.setSmallIcon(R.drawable.app_logo);
                            notificationBuilder.setContentTitle(appName + Invitation);
                            notificationBuilder.setContentText(msg);
                            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                            notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                String channelDescription = appName + Invitation;
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                                mChannel.setDescription(channelDescription);
                                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setShowBadge(true);
                                notificationManager.createNotificationChannel(mChannel);
                            }

                            Intent fff1 = new Intent(context, NotificationsActivity.class);
                            fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                            stackBuilder3.addParentStack(NotificationsActivity.class);
                            stackBuilder3.addNextIntent(fff1);

                            notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                            notificationManager.notify(notificationId, notificationBuilder.build());

                            saveNotification(0, Integer.valueOf(id), notificationId, 2);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                            }
                        }
                    }

                    break;
                // Type 36 shows label_gcm_acc_invite, also under the Invitation suffix; it differs
                // from type 35 only in the text resource.
                case 36:

                    if (App.getInstance().getId() != 0) {

                        if (Long.toString(App.getInstance().getId()).equals(accountId)) {

                            App.getInstance().setNotificationsCount(App.getInstance().getNotificationsCount() + 1);

                            String msg = context.getString(R.string.label_gcm_acc_invite);

                            notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                            notificationBuilder.setSmallIcon(R.drawable.app_logo);
                            notificationBuilder.setContentTitle(appName + Invitation);
                            notificationBuilder.setContentText(msg);
                            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                            notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                String channelDescription = appName + Invitation;
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                                mChannel.setDescription(channelDescription);
                                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setShowBadge(true);
                                notificationManager.createNotificationChannel(mChannel);
                            }

                            Intent fff1 = new Intent(context, NotificationsActivity.class);
                            fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                            stackBuilder3.addParentStack(NotificationsActivity.class);
                            stackBuilder3.addNextIntent(fff1);

                            notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                            notificationManager.notify(notificationId, notificationBuilder.build());

                            saveNotification(0, Integer.valueOf(id), notificationId, 2);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                            }
                        }
                    }

                    break;
                // Type 37 shows label_invitation under the Invitation suffix. It is the third
                // invitation-titled case and has the same bookkeeping as types 35 and 36.
                case 37:

                    if (App.getInstance().getId() != 0) {

                        if (Long.toString(App.getInstance().getId()).equals(accountId)) {

                            App.getInstance().setNotificationsCount(App.getInstance().getNotificationsCount() + 1);

                            String msg = context.getString(R.string.label_invitation);

                            notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                            notificationBuilder.setSmallIcon(R.drawable.app_logo);
                            notificationBuilder.setContentTitle(appName + Invitation);
                            notificationBuilder.setContentText(msg);
                            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                            notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                String channelDescription = appName + Invitation;
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                                mChannel.setDescription(channelDescription);
                                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setShowBadge(true);
                                notificationManager.createNotificationChannel(mChannel);
                            }

                            Intent fff1 = new Intent(context, NotificationsActivity.class);
                            fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                            stackBuilder3.addParentStack(NotificationsActivity.class);
                            stackBuilder3.addNextIntent(fff1);

                            notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                            notificationManager.notify(notificationId, notificationBuilder.build());

                            saveNotification(0, Integer.valueOf(id), notificationId, 2);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                            }
                        }
                    }

                    break;
                // Type 38 shows label_gcm_all_comment under the comment suffix; apart from the
                // text it behaves like type 19.
                case 38:

                    if (App.getInstance().getId() != 0) {

                        if (Long.toString(App.getInstance().getId()).equals(accountId)) {

                            App.getInstance().setNotificationsCount(App.getInstance().getNotificationsCount() + 1);

                            String msg = context.getString(R.string.label_gcm_all_comment);

                            notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                            notificationBuilder.setSmallIcon(R.drawable.app_logo);
                            notificationBuilder.setContentTitle(appName + titleComment);
                            notificationBuilder.setContentText(msg);
                            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                            notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                String channelDescription = appName + titleComment;
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                                mChannel.setDescription(channelDescription);
                                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setShowBadge(true);
                                notificationManager.createNotificationChannel(mChannel);
                            }

                            Intent fff1 = new Intent(context, NotificationsActivity.class);
                            fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                            stackBuilder3.addParentStack(NotificationsActivity.class);
                            stackBuilder3.addNextIntent(fff1);

                            notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                            notificationManager.notify(notificationId, notificationBuilder.build());

                            saveNotification(0, Integer.valueOf(id), notificationId, 2);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                            }
                        }

                    }

                    break;
                // Type 39 produces exactly what type 29 does: label_gcm_permintaan_join with the
                // RequestJoin suffix, the timestamp notify id and a category 2 record.
                case 39:

                    if (App.getInstance().getId() != 0) {

                        if (Long.toString(App.getInstance().getId()).equals(accountId)) {

                            App.getInstance().setNotificationsCount(App.getInstance().getNotificationsCount() + 1);

                            String msg = context.getString(R.string.label_gcm_permintaan_join);

                            notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                            notificationBuilder.setSmallIcon(R.drawable.app_logo);
                            notificationBuilder.setContentTitle(appName + RequestJoin);
                            notificationBuilder.setContentText(msg);
                            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                            notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                String channelDescription = appName + RequestJoin;
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                                mChannel.setDescription(channelDescription);
                                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setShowBadge(true);
                                notificationManager.createNotificationChannel(mChannel);
                            }

                            Intent fff1 = new Intent(context, NotificationsActivity.class);
                            fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                            stackBuilder3.addParentStack(NotificationsActivity.class);
                            stackBuilder3.addNextIntent(fff1);

                            notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                            notificationManager.notify(notificationId, notificationBuilder.build());

                            saveNotification(0, Integer.valueOf(id), notificationId, 2);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                            }
                        }
                    }

                    break;
                // Type 40 announces a new request with the siap_bantu suffix and always vibrates,
                // without checking is_ping. After notifying, it sends two local broadcasts: one
                // carrying id_bantuan and one chat refresh.
                case 40:

                    if (App.getInstance().getId() != 0) {

                        if (Long.toString(App.getInstance().getId()).equals(accountId)) {

                            App.getInstance().setNotificationsCount(App.getInstance().getNotificationsCount() + 1);

                            String message = context.getString(R.string.ada_permintaan_bantuan);
                            // id_bantuan is read without a presence check, so an absent key throws
                            // here, after the counter has been raised and before anything is
                            // shown.
                            String id_bantuan = data.get("id_bantuan").toString();

                            notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                            notificationBuilder.setSmallIcon(R.drawable.app_logo);
                            notificationBuilder.setContentTitle(appName + SiapBantu);
                            notificationBuilder.setContentText(message);
                            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                            notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                String channelDescription = appName + SiapBantu;
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                                mChannel.setDescription(channelDescription);
                                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setShowBadge(true);
                                notificationManager.createNotificationChannel(mChannel);
                            }

                            // The vibration runs on every type 40 payload. From Android 8.0 it is
                            // the same 5200 ms waveform as in the chat cases; before 8.0 it is a
                            // single 5000 ms run, longer than the 3000 ms the chat cases use.
                            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

                            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                                long[] timings = {0,400,800,600,800,800,800,1000};
                                int[] amplitudes = {0,255,0,255,0,255,0,255};
                                int repeat = -1;

                                if (v.hasAmplitudeControl()) {

                                    v.vibrate(VibrationEffect.createWaveform(timings, amplitudes, repeat));

                                } else {

                                    v.vibrate(VibrationEffect.createWaveform(timings, repeat));
                                }


                            } else {

                                v.vibrate(5000);
                            }

                            Intent fff1 = new Intent(context, NotificationsActivity.class);
                            fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                            stackBuilder3.addParentStack(NotificationsActivity.class);
                            stackBuilder3.addNextIntent(fff1);

                            notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                            notificationManager.notify(notificationId, notificationBuilder.build());

                            saveNotification(0, Integer.valueOf(id), notificationId, 2);

                            // Local broadcasts reach only receivers registered in this process.
                            // This one carries the id_bantuan text so a listening screen can react
                            // to that request. The chat broadcast after it repeats the one already
                            // sent before the switch.
                            Intent x = new Intent("mirivik.network.minta.bantuan");
                            x.putExtra("id_bantuan", id_bantuan);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(x);

                            Intent chat = new Intent("broadcast.action.chat");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(chat);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                            }
                        }

                    }

                    break;
                // Type 41 reports a cancelled request with the siap_bantu suffix and the same
                // unconditional vibration as type 40. Its local broadcast carrying id_bantuan is
                // sent last, after the badge update, and no chat broadcast is sent from inside
                // this case.
                case 41:

                    if (App.getInstance().getId() != 0) {

                        if (Long.toString(App.getInstance().getId()).equals(accountId)) {

                            App.getInstance().setNotificationsCount(App.getInstance().getNotificationsCount() + 1);

                            String message = context.getString(R.string.permintaan_bantuan_telah_dibatalkan);
                            String id_bantuan = data.get("id_bantuan").toString();

                            notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                            notificationBuilder.setSmallIcon(R.drawable.app_logo);
                            notificationBuilder.setContentTitle(appName + SiapBantu);
                            notificationBuilder.setContentText(message);
                            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                            notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                String channelDescription = appName + SiapBantu;
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                                mChannel.setDescription(channelDescription);
                                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setShowBadge(true);
                                notificationManager.createNotificationChannel(mChannel);
                            }

                            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

                            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                                long[] timings = {0,400,800,600,800,800,800,1000};
                                int[] amplitudes = {0,255,0,255,0,255,0,255};
                                int repeat = -1;

                                if (v.hasAmplitudeControl()) {

                                    v.vibrate(VibrationEffect.createWaveform(timings, amplitudes, repeat));

                                } else {

                                    v.vibrate(VibrationEffect.createWaveform(timings, repeat));
                                }


                            } else {

                                v.vibrate(5000);
                            }

                            Intent fff1 = new Intent(context, NotificationsActivity.class);
                            fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                            stackBuilder3.addParentStack(NotificationsActivity.class);
                            stackBuilder3.addNextIntent(fff1);

                            notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                            notificationManager.notify(notificationId, notificationBuilder.build());

                            saveNotification(0, Integer.valueOf(id), notificationId, 2);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                            }

                            Intent x = new Intent("mirivik.network.batal.bantuan");
                            x.putExtra("id_bantuan", id_bantuan);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(x);
                        }

                    }

                    break;
                // Type 42 reports an ended request in the same way, but sends its id_bantuan
                // broadcast before the badge update.
                case 42:

                    if (App.getInstance().getId() != 0) {

                        if (Long.toString(App.getInstance().getId()).equals(accountId)) {

                            App.getInstance().setNotificationsCount(App.getInstance().getNotificationsCount() + 1);

                            String message = context.getString(R.string.bantuan_telah_diakhiri);
                            String id_bantuan = data.get("id_bantuan").toString();

                            notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                            notificationBuilder.setSmallIcon(R.drawable.app_logo);
                            notificationBuilder.setContentTitle(appName + SiapBantu);
                            notificationBuilder.setContentText(message);
                            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                            notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                String channelDescription = appName + SiapBantu;
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                                mChannel.setDescription(channelDescription);
                                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setShowBadge(true);
                                notificationManager.createNotificationChannel(mChannel);
                            }

                            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

                            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                                long[] timings = {0,400,800,600,800,800,800,1000};
                                int[] amplitudes = {0,255,0,255,0,255,0,255};
                                int repeat = -1;

                                if (v.hasAmplitudeControl()) {

                                    v.vibrate(VibrationEffect.createWaveform(timings, amplitudes, repeat));

                                } else {

                                    v.vibrate(VibrationEffect.createWaveform(timings, repeat));
                                }


                            } else {

                                v.vibrate(5000);
                            }

                            Intent fff1 = new Intent(context, NotificationsActivity.class);
                            fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                            stackBuilder3.addParentStack(NotificationsActivity.class);
                            stackBuilder3.addNextIntent(fff1);

                            notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                            notificationManager.notify(notificationId, notificationBuilder.build());

                            saveNotification(0, Integer.valueOf(id), notificationId, 2);

                            Intent x = new Intent("mirivik.network.finish.bantuan");
                            x.putExtra("id_bantuan", id_bantuan);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(x);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                            }


                        }

                    }

                    break;
                // Type 43 reports an accepted request in the same way as type 42, with its own
                // broadcast action carrying id_bantuan.
                case 43:

                    if (App.getInstance().getId() != 0) {

                        if (Long.toString(App.getInstance().getId()).equals(accountId)) {

                            App.getInstance().setNotificationsCount(App.getInstance().getNotificationsCount() + 1);

                            String message = context.getString(R.string.permintaan_bantuan_sudah_diterima);
                            String id_bantuan = data.get("id_bantuan").toString();

                            notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                            notificationBuilder.setSmallIcon(R.drawable.app_logo);
                            notificationBuilder.setContentTitle(appName + SiapBantu);
                            notificationBuilder.setContentText(message);
                            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                            notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                String channelDescription = appName + SiapBantu;
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                                mChannel.setDescription(channelDescription);
                                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setShowBadge(true);
                                notificationManager.createNotificationChannel(mChannel);
                            }

                            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

                            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                                long[] timings = {0,400,800,600,800,800,800,1000};
                                int[] amplitudes = {0,255,0,255,0,255,0,255};
                                int repeat = -1;

                                if (v.hasAmplitudeControl()) {

                                    v.vibrate(VibrationEffect.createWaveform(timings, amplitudes, repeat));

                                } else {

                                    v.vibrate(VibrationEffect.createWaveform(timings, repeat));
                                }


                            } else {

                                v.vibrate(5000);
                            }

                            Intent fff1 = new Intent(context, NotificationsActivity.class);
                            fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                            stackBuilder3.addParentStack(NotificationsActivity.class);
                            stackBuilder3.addNextIntent(fff1);

                            notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                            notificationManager.notify(notificationId, notificationBuilder.build());

                            saveNotification(0, Integer.valueOf(id), notificationId, 2);

                            Intent x = new Intent("mirivik.network.acc.bantuan");
                            x.putExtra("id_bantuan", id_bantuan);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(x);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                            }
                        }

                    }

                    break;
                // Type 44 reports a rating with the siap_bantu suffix but neither vibrates nor
                // broadcasts. It is also the only type for which the chat refresh broadcast before
                // the switch is skipped.
                case 44:

                    if (App.getInstance().getId() != 0) {

                        if (Long.toString(App.getInstance().getId()).equals(accountId)) {

                            App.getInstance().setNotificationsCount(App.getInstance().getNotificationsCount() + 1);

                            String message = context.getString(R.string.telah_memberikan_rating_bantuanmu);

                            notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                            notificationBuilder.setSmallIcon(R.drawable.app_logo);
                            notificationBuilder.setContentTitle(appName + SiapBantu);
                            notificationBuilder.setContentText(message);
                            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                            notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                String channelDescription = appName + SiapBantu;
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                                mChannel.setDescription(channelDescription);
                                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setShowBadge(true);
                                notificationManager.createNotificationChannel(mChannel);
                            }

                            Intent fff1 = new Intent(context, NotificationsActivity.class);
                            fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                            stackBuilder3.addParentStack(NotificationsActivity.class);
                            stackBuilder3.addNextIntent(fff1);

                            notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                            notificationManager.notify(notificationId, notificationBuilder.build());

                            saveNotification(0, Integer.valueOf(id), notificationId, 2);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                            }
                        }

                    }

                    break;
                // Type 45 is a chat message tied to msgIdBantuan and uses the same open-chat test
                // as type 9. Otherwise, when message notifications are allowed, it posts on the
                // chat channel, always vibrates, opens MainActivity, saves a record and sends two
                // local broadcasts, without calling fetchChatDialog.
                case 45:

                    if (App.getInstance().getId() != 0) {

                        if (Long.valueOf(accountId) == App.getInstance().getId()) {

                            if (App.getInstance().getCurrentChatId() == Integer.valueOf(id)) {

                                // Uses the personal chat action like type 9; isModeSiapBantu true
                                // is its only extra beyond those of type 9.
                                Intent intent = new Intent("ru.ifsoft.network.chat");
                                intent.putExtra("task", 0);
                                intent.putExtra("status", 100);
                                intent.putExtra("msgId", Integer.valueOf(msgId));
                                intent.putExtra("msgFromUserId", Long.valueOf(msgFromUserId));
                                intent.putExtra("msgFromUserState", Integer.valueOf(msgFromUserState));
                                intent.putExtra("msgFromUserVerify", Integer.valueOf(msgFromUserVerify));
                                intent.putExtra("msgFromUserUsername", String.valueOf(msgFromUserUsername));
                                intent.putExtra("msgFromUserFullname", String.valueOf(msgFromUserFullname));
                                intent.putExtra("msgFromUserPhotoUrl", String.valueOf(msgFromUserPhotoUrl));
                                intent.putExtra("msgMessage", String.valueOf(msgMessage));
                                intent.putExtra("msgImgUrl", String.valueOf(msgImgUrl));
                                intent.putExtra("msgCreateAt", Integer.valueOf(msgCreateAt));
                                intent.putExtra("msgDate", String.valueOf(msgDate));
                                intent.putExtra("msgTimeAgo", String.valueOf(msgTimeAgo));
                                intent.putExtra("isModeSiapBantu", true);
                                intent.setPackage(context.getPackageName());

                                context.sendBroadcast(intent);

                            } else {

                                if (App.getInstance().getMessagesCount() == 0) {

                                    App.getInstance().setMessagesCount(App.getInstance().getMessagesCount() +1);

                                }

                                if (App.getInstance().getAllowMessagesGCM() == 1) {

                                    String msg = context.getString(R.string.pesan_siap_bantu);

                                    notificationBuilder = new NotificationCompat.Builder(context, chatChannelId);
                                    notificationBuilder.setSmallIcon(R.drawable.app_logo);
                                    notificationBuilder.setContentTitle(appName + ChatBantuanTitle);
                                    notificationBuilder.setContentText(context.getString(R.string.pesan_dari) + " " + msgFromUserFullname);

                                    NotificationCompat.BigTextStyle bigtext = new NotificationCompat.BigTextStyle();
                                    bigtext.bigText(context.getString(R.string.pesan_dari) + " " + msgFromUserFullname + "\n" + msgMessage);
                                    notificationBuilder.setStyle(bigtext);

                                    notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                                    notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                        String channelDescription = appName + ChatBantuanTitle;
                                        int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                        NotificationChannel mChannel = new NotificationChannel(chatChannelId, appName, importance);
                                        mChannel.setDescription(channelDescription);
                                        mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                        mChannel.setShowBadge(true);
                                        notificationManager.createNotificationChannel(mChannel);
                                    }

                                    // This vibration does not depend on is_ping: every notified
                                    // type 45 message vibrates, for 5000 ms in one run before
                                    // Android 8.0.
                                    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

                                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                                        long[] timings = {0, 400, 800, 600, 800, 800, 800, 1000};
                                        int[] amplitudes = {0, 255, 0, 255, 0, 255, 0, 255};
                                        int repeat = -1;

                                        if (v.hasAmplitudeControl()) {

                                            v.vibrate(VibrationEffect.createWaveform(timings, amplitudes, repeat));

                                        } else {

                                            v.vibrate(VibrationEffect.createWaveform(timings, repeat));
                                        }


                                    } else {

                                        v.vibrate(5000);
                                    }


                                    // Tapping opens MainActivity with openChatBantuan true and
                                    // id_bantuan set to the msgIdBantuan text. The request code 0
                                    // is shared with the non-chat cases.
                                    Intent fff1 = new Intent(context, MainActivity.class);

                                    fff1.putExtra("openChatBantuan", true);
                                    fff1.putExtra("id_bantuan", msgIdBantuan);
                                    fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                                    TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                                    stackBuilder3.addParentStack(MainActivity.class);
                                    stackBuilder3.addNextIntent(fff1);


                                    notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                                    notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                                    notificationBuilder.setAutoCancel(true);
                                    notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                                    notificationManager.notify(notificationId, notificationBuilder.build());

                                    // The sender slot holds msgIdBantuan parsed as an int rather
                                    // than the chat id. A non-numeric msgIdBantuan throws here,
                                    // after the notification is posted, and skips the record, both
                                    // broadcasts and the badge update.
                                    saveNotification(Integer.valueOf(msgIdBantuan), Integer.valueOf(id), Integer.valueOf(notificationId), 1);

                                    Intent x = new Intent("mirivik.network.msg.bantuan");
                                    x.putExtra("id_bantuan", msgIdBantuan);
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(x);

                                    Intent chat = new Intent("broadcast.action.chat");
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(chat);

                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                        App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                        ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                                    }
                                }

                            }

                        }

                    }

                    break;
                // Type 46 shows telah_melakukan_reservasi under the Reservasi suffix, while the
                // channel description it sets uses the Invitation suffix.
                case 46:

                    if (App.getInstance().getId() != 0) {

                        if (Long.toString(App.getInstance().getId()).equals(accountId)) {

                            App.getInstance().setNotificationsCount(App.getInstance().getNotificationsCount() + 1);

                            String msg = context.getString(R.string.telah_melakukan_reservasi);

                            notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                            notificationBuilder.setSmallIcon(R.drawable.app_logo);
                            notificationBuilder.setContentTitle(appName + Reservasi);
                            notificationBuilder.setContentText(msg);
                            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                            notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                String channelDescription = appName + Invitation;
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                                mChannel.setDescription(channelDescription);
                                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setShowBadge(true);
                                notificationManager.createNotificationChannel(mChannel);
                            }

                            Intent fff1 = new Intent(context, NotificationsActivity.class);
                            fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                            stackBuilder3.addParentStack(NotificationsActivity.class);
                            stackBuilder3.addNextIntent(fff1);

                            notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                            notificationManager.notify(notificationId, notificationBuilder.build());

                            saveNotification(0, Integer.valueOf(id), notificationId, 2);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                            }
                        }
                    }

                    break;
                // Type 47 shows batal_menghadiri_acara with the same Reservasi title and
                // Invitation channel description as type 46.
                case 47:

                    if (App.getInstance().getId() != 0) {

                        if (Long.toString(App.getInstance().getId()).equals(accountId)) {

                            App.getInstance().setNotificationsCount(App.getInstance().getNotificationsCount() + 1);

                            String msg = context.getString(R.string.batal_menghadiri_acara);

                            notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                            notificationBuilder.setSmallIcon(R.drawable.app_logo);
                            notificationBuilder.setContentTitle(appName + Reservasi);
                            notificationBuilder.setContentText(msg);
                            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                            notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                String channelDescription = appName + Invitation;
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                                mChannel.setDescription(channelDescription);
                                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setShowBadge(true);
                                notificationManager.createNotificationChannel(mChannel);
                            }

                            Intent fff1 = new Intent(context, NotificationsActivity.class);
                            fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                            stackBuilder3.addParentStack(NotificationsActivity.class);
                            stackBuilder3.addNextIntent(fff1);

                            notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                            notificationManager.notify(notificationId, notificationBuilder.build());

                            saveNotification(0, Integer.valueOf(id), notificationId, 2);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                            }
                        }
                    }

                    break;
                // Type 48 is a news item and runs without any account check, so it also reaches
                // signed-out users. It raises the notifications counter first, then reads id,
                // id_bantuan and msg directly, so an absent key throws after the counter change
                // and nothing is shown.
                case 48: {

                    App.getInstance().setNotificationsCount(App.getInstance().getNotificationsCount() + 1);

                    String itemId = data.get("id").toString();
                    String id_bantuan = data.get("id_bantuan").toString();
                    String msg = data.get("msg").toString();

                    notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                    notificationBuilder.setSmallIcon(R.drawable.app_logo);
                    notificationBuilder.setContentTitle(appName + NewsTitle);
                    notificationBuilder.setContentText(msg);
                    notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                    notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        // The channel description here uses the siap_bantu suffix, while the title
                        // uses the news suffix.
                        String channelDescription = appName + SiapBantu;
                        int importance = NotificationManager.IMPORTANCE_DEFAULT;
                        NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                        mChannel.setDescription(channelDescription);
                        mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                        mChannel.setShowBadge(true);
                        notificationManager.createNotificationChannel(mChannel);
                    }

                    Intent fff10 = new Intent(context, ViewDetailNewsActivity.class);
                    fff10.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    // The payload id is parsed as a long for ViewDetailNewsActivity; a non-numeric
                    // id throws here, before the notification is posted.
                    fff10.putExtra("itemId", Long.valueOf(itemId));

                    TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                    stackBuilder3.addParentStack(ViewDetailNewsActivity.class);
                    stackBuilder3.addNextIntent(fff10);

                    notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                    notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                    notificationBuilder.setAutoCancel(true);
                    notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                    notificationManager.notify(notificationId, notificationBuilder.build());

                    saveNotification(0, Integer.valueOf(id), notificationId, 2);

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                        App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                        ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                    }

                    break;
                }
                // Type 49 also skips the account check. It shows the msg text under the plain app
                // name and opens MainActivity with openurl 1, the url and the title.
                case 49: {

                    App.getInstance().setNotificationsCount(App.getInstance().getNotificationsCount() + 1);

                    data.get("id").toString();
                    // The url comes from the id_bantuan key and the title from msg; an absent id
                    // key has already thrown on the line above before either is read. The back
                    // stack is built from the manifest parents of WebViewActivity.
                    String url = data.get("id_bantuan").toString();
                    String title = data.get("msg").toString();

                    notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                    notificationBuilder.setSmallIcon(R.drawable.app_logo);
                    notificationBuilder.setContentTitle(appName);
                    notificationBuilder.setContentText(title);
                    notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                    notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        String channelDescription = appName + SiapBantu;
                        int importance = NotificationManager.IMPORTANCE_DEFAULT;
                        NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                        mChannel.setDescription(channelDescription);
                        mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                        mChannel.setShowBadge(true);
                        notificationManager.createNotificationChannel(mChannel);
                    }

                    Intent fff10 = new Intent(context, MainActivity.class);
                    fff10.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    fff10.putExtra("openurl", 1);
                    fff10.putExtra("url", url);
                    fff10.putExtra("title", title);

                    TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                    stackBuilder3.addParentStack(WebViewActivity.class);
                    stackBuilder3.addNextIntent(fff10);

                    notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                    notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                    notificationBuilder.setAutoCancel(true);
                    notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                    notificationManager.notify(notificationId, notificationBuilder.build());

                    saveNotification(0, Integer.valueOf(id), notificationId, 2);

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                        App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                        ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                    }

                    break;
                }
                // Type 50 needs no account and leaves the notifications counter alone. Its text is
                // a fixed literal rather than a string resource, shown under the bantuan suffix.
                case 50: {

                    notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                    notificationBuilder.setSmallIcon(R.drawable.app_logo);
                    notificationBuilder.setContentTitle(appName + BantuanTitle);
                    notificationBuilder.setContentText("Ada Bantuan Penting");
                    notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                    notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        // Like types 51 to 53, this case sets the channel description with the
                        // Invitation suffix, while the title uses the bantuan suffix.
                        String channelDescription = appName + Invitation;
                        int importance = NotificationManager.IMPORTANCE_DEFAULT;
                        NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                        mChannel.setDescription(channelDescription);
                        mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                        mChannel.setShowBadge(true);
                        notificationManager.createNotificationChannel(mChannel);
                    }

                    Intent fff1 = new Intent(context, NotificationsActivity.class);
                    fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                    stackBuilder3.addParentStack(NotificationsActivity.class);
                    stackBuilder3.addNextIntent(fff1);

                    notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                    notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                    notificationBuilder.setAutoCancel(true);
                    notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                    notificationManager.notify(notificationId, notificationBuilder.build());

                    saveNotification(0, Integer.valueOf(id), notificationId, 2);

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                        App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                        ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                    }

                    break;
                }
                // Type 51 has the same shape as type 50, with the bantuanditerima resource as
                // text: no account check, no counter change, the timestamp notify id and a
                // category 2 record.
                case 51: {

                    notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                    notificationBuilder.setSmallIcon(R.drawable.app_logo);
                    notificationBuilder.setContentTitle(appName + BantuanTitle);
                    notificationBuilder.setContentText(context.getString(R.string.bantuanditerima));
                    notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                    notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        String channelDescription = appName + Invitation;
                        int importance = NotificationManager.IMPORTANCE_DEFAULT;
                        NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                        mChannel.setDescription(channelDescription);
                        mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                        mChannel.setShowBadge(true);
                        notificationManager.createNotificationChannel(mChannel);
                    }

                    Intent fff1fr = new Intent(context, NotificationsActivity.class);
                    fff1fr.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    TaskStackBuilder stackBuilder321 = TaskStackBuilder.create(context);
                    stackBuilder321.addParentStack(NotificationsActivity.class);
                    stackBuilder321.addNextIntent(fff1fr);

                    notificationBuilder.setContentIntent(stackBuilder321.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                    notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                    notificationBuilder.setAutoCancel(true);
                    notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                    notificationManager.notify(notificationId, notificationBuilder.build());

                    saveNotification(0, Integer.valueOf(id), notificationId, 2);

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                        App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                        ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                    }

                    break;
                }
                // Type 52 repeats that shape with bantuan_dibatalkan as the text.
                case 52: {

                    notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                    notificationBuilder.setSmallIcon(R.drawable.app_logo);
                    notificationBuilder.setContentTitle(appName + BantuanTitle);
                    notificationBuilder.setContentText(context.getString(R.string.bantuan_dibatalkan));
                    notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                    notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        String channelDescription = appName + Invitation;
                        int importance = NotificationManager.IMPORTANCE_DEFAULT;
                        NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                        mChannel.setDescription(channelDescription);
                        mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                        mChannel.setShowBadge(true);
                        notificationManager.createNotificationChannel(mChannel);
                    }

                    Intent fffg1 = new Intent(context, NotificationsActivity.class);
                    fffg1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    TaskStackBuilder stackBuilder32g = TaskStackBuilder.create(context);
                    stackBuilder32g.addParentStack(NotificationsActivity.class);
                    stackBuilder32g.addNextIntent(fffg1);

                    notificationBuilder.setContentIntent(stackBuilder32g.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                    notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                    notificationBuilder.setAutoCancel(true);
                    notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                    notificationManager.notify(notificationId, notificationBuilder.build());

                    saveNotification(0, Integer.valueOf(id), notificationId, 2);

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                        App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                        ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                    }

                    break;
                }
                // Type 53 repeats it with bantuan_telah_diakhiri, the same resource type 42 shows.
                case 53: {

                    notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                    notificationBuilder.setSmallIcon(R.drawable.app_logo);
                    notificationBuilder.setContentTitle(appName + BantuanTitle);
                    notificationBuilder.setContentText(context.getString(R.string.bantuan_telah_diakhiri));
                    notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                    notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        String channelDescription = appName + Invitation;
                        int importance = NotificationManager.IMPORTANCE_DEFAULT;
                        NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                        mChannel.setDescription(channelDescription);
                        mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                        mChannel.setShowBadge(true);
                        notificationManager.createNotificationChannel(mChannel);
                    }

                    Intent fff11 = new Intent(context, NotificationsActivity.class);
                    fff11.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    TaskStackBuilder stackBuilder3211 = TaskStackBuilder.create(context);
                    stackBuilder3211.addParentStack(NotificationsActivity.class);
                    stackBuilder3211.addNextIntent(fff11);

                    notificationBuilder.setContentIntent(stackBuilder3211.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                    notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                    notificationBuilder.setAutoCancel(true);
                    notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                    notificationManager.notify(notificationId, notificationBuilder.build());

                    saveNotification(0, Integer.valueOf(id), notificationId, 2);

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                        App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                        ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                    }

                    break;
                }
                // Type 54 shows suksespenarikan under the penarikan suffix after the account
                // match; the channel description it sets uses the likes suffix instead.
                case 54:

                    if (App.getInstance().getId() != 0) {

                        if (Long.toString(App.getInstance().getId()).equals(accountId)) {

                            App.getInstance().setNotificationsCount(App.getInstance().getNotificationsCount() + 1);

                            String msg = context.getString(R.string.suksespenarikan);

                            notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                            notificationBuilder.setSmallIcon(R.drawable.app_logo);
                            notificationBuilder.setContentTitle(appName + PenarikanTitle);
                            notificationBuilder.setContentText(msg);
                            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                            notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                String channelDescription = appName + titleLikes;
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                                mChannel.setDescription(channelDescription);
                                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setShowBadge(true);
                                notificationManager.createNotificationChannel(mChannel);
                            }

                            Intent fff1 = new Intent(context, NotificationsActivity.class);
                            fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                            stackBuilder3.addParentStack(NotificationsActivity.class);
                            stackBuilder3.addNextIntent(fff1);

                            notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                            notificationManager.notify(notificationId, notificationBuilder.build());

                            saveNotification(0, Integer.valueOf(id), notificationId, 2);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                            }
                        }
                    }

                    break;
                // Type 55 shows label_gcm_postingan_komunitas under the suffix built from
                // gcm_title_postingan_komunitas.
                case 55:

                    if (App.getInstance().getId() != 0) {

                        if (Long.toString(App.getInstance().getId()).equals(accountId)) {

                            App.getInstance().setNotificationsCount(App.getInstance().getNotificationsCount() + 1);

                            String msg = context.getString(R.string.label_gcm_postingan_komunitas);

                            notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                            notificationBuilder.setSmallIcon(R.drawable.app_logo);
                            notificationBuilder.setContentTitle(appName + PostinganKomunitas);
                            notificationBuilder.setContentText(msg);
                            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                            notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                String channelDescription = appName + PostinganKomunitas;
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                                mChannel.setDescription(channelDescription);
                                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setShowBadge(true);
                                notificationManager.createNotificationChannel(mChannel);
                            }

                            Intent fff1 = new Intent(context, NotificationsActivity.class);
                            fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                            stackBuilder3.addParentStack(NotificationsActivity.class);
                            stackBuilder3.addNextIntent(fff1);

                            notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                            notificationManager.notify(notificationId, notificationBuilder.build());

                            saveNotification(0, Integer.valueOf(id), notificationId, 2);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                            }
                        }

                    }

                    break;
                // Type 56 shows label_gcm_reminder_event under the calendar suffix. Unlike type
                // 34, it reads neither event_detail nor the body, and it opens
                // NotificationsActivity.
                case 56:

                    if (App.getInstance().getId() != 0) {

                        if (Long.toString(App.getInstance().getId()).equals(accountId)) {

                            App.getInstance().setNotificationsCount(App.getInstance().getNotificationsCount() + 1);

                            String msg = context.getString(R.string.label_gcm_reminder_event);

                            notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                            notificationBuilder.setSmallIcon(R.drawable.app_logo);
                            notificationBuilder.setContentTitle(appName + titleCalendar);
                            notificationBuilder.setContentText(msg);
                            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                            notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                String channelDescription = appName + titleCalendar;
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                                mChannel.setDescription(channelDescription);
                                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setShowBadge(true);
                                notificationManager.createNotificationChannel(mChannel);
                            }

                            Intent fff1 = new Intent(context, NotificationsActivity.class);
                            fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                            stackBuilder3.addParentStack(NotificationsActivity.class);
                            stackBuilder3.addNextIntent(fff1);

                            notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                            notificationManager.notify(notificationId, notificationBuilder.build());

                            saveNotification(0, Integer.valueOf(id), notificationId, 2);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                            }
                        }

                    }

                    break;
                // Type 57 shows its top-up string under the pembayaran suffix. It is the first of
                // three payment cases (57, 58 and 59) that differ only in the text resource.
                case 57:

                    if (App.getInstance().getId() != 0) {

                        if (Long.toString(App.getInstance().getId()).equals(accountId)) {

                            App.getInstance().setNotificationsCount(App.getInstance().getNotificationsCount() + 1);

                            String msg = context.getString(R.string.label_gcm_topup_skypay_berhasil);

                            notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                            notificationBuilder.setSmallIcon(R.drawable.app_logo);
                            notificationBuilder.setContentTitle(appName + PembayaranTitle);
                            notificationBuilder.setContentText(msg);
                            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                            notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                String channelDescription = appName + PembayaranTitle;
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                                mChannel.setDescription(channelDescription);
                                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setShowBadge(true);
                                notificationManager.createNotificationChannel(mChannel);
                            }

                            Intent fff1 = new Intent(context, NotificationsActivity.class);
                            fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                            stackBuilder3.addParentStack(NotificationsActivity.class);
                            stackBuilder3.addNextIntent(fff1);

                            notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                            notificationManager.notify(notificationId, notificationBuilder.build());

                            saveNotification(0, Integer.valueOf(id), notificationId, 2);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                            }
                        }
                    }

                    break;
                // Type 58 is the second pembayaran case, with label_gcm_payment_donation_succeeded
                // as the text.
                case 58:

                    if (App.getInstance().getId() != 0) {

                        if (Long.toString(App.getInstance().getId()).equals(accountId)) {

                            App.getInstance().setNotificationsCount(App.getInstance().getNotificationsCount() + 1);

                            String msg = context.getString(R.string.label_gcm_payment_donation_succeeded);

                            notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                            notificationBuilder.setSmallIcon(R.drawable.app_logo);
                            notificationBuilder.setContentTitle(appName + PembayaranTitle);
                            notificationBuilder.setContentText(msg);
                            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                            notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                String channelDescription = appName + PembayaranTitle;
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                                mChannel.setDescription(channelDescription);
                                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setShowBadge(true);
                                notificationManager.createNotificationChannel(mChannel);
                            }

                            Intent fff1 = new Intent(context, NotificationsActivity.class);
                            fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                            stackBuilder3.addParentStack(NotificationsActivity.class);
                            stackBuilder3.addNextIntent(fff1);

                            notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                            notificationManager.notify(notificationId, notificationBuilder.build());

                            saveNotification(0, Integer.valueOf(id), notificationId, 2);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                            }
                        }
                    }

                    break;
                // Type 59 is the third pembayaran case, with label_gcm_pembayaran_tiket_berhasil
                // as the text.
                case 59:

                    if (App.getInstance().getId() != 0) {

                        if (Long.toString(App.getInstance().getId()).equals(accountId)) {

                            App.getInstance().setNotificationsCount(App.getInstance().getNotificationsCount() + 1);

                            String msg = context.getString(R.string.label_gcm_pembayaran_tiket_berhasil);

                            notificationBuilder =  new NotificationCompat.Builder(context, channelId);
                            notificationBuilder.setSmallIcon(R.drawable.app_logo);
                            notificationBuilder.setContentTitle(appName + PembayaranTitle);
                            notificationBuilder.setContentText(msg);
                            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                            notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                String channelDescription = appName + PembayaranTitle;
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel mChannel = new NotificationChannel(channelId, appName, importance);
                                mChannel.setDescription(channelDescription);
                                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                mChannel.setShowBadge(true);
                                notificationManager.createNotificationChannel(mChannel);
                            }

                            Intent fff1 = new Intent(context, NotificationsActivity.class);
                            fff1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
                            stackBuilder3.addParentStack(NotificationsActivity.class);
                            stackBuilder3.addNextIntent(fff1);

                            notificationBuilder.setContentIntent(stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                            notificationManager.notify(notificationId, notificationBuilder.build());

                            saveNotification(0, Integer.valueOf(id), notificationId, 2);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                                App.getInstance().setBadgeCount(App.getInstance().getBadgeCount()+1);
                                ShortcutBadger.applyCount(context, App.getInstance().getBadgeCount());
                            }
                        }
                    }

                    break;
                default:

                    break;
            }

        } catch (Exception e) {

            // Catches everything thrown by the parses, by absent required keys and by the Android
            // calls above. Steps already done, such as raised counters, posted notifications or
            // sent broadcasts, stay done. The rest of the case is skipped, and only a stack trace
            // is printed.
            e.printStackTrace();
        }
    }

    /**
     * Stores one DeviceNotification row built from the four arguments, always marked as not
     * cancelled, through a repository created on the App singleton. Chat callers pass category 1
     * and the others pass 2; every caller passes the timestamp notification id in the objectType
     * slot.
     */
    private static void saveNotification(int sender_id, int object_id, int objectType, int category) {

        DeviceNotification notification = new DeviceNotification();
        notification.setSenderId(sender_id);
        notification.setObjectId(object_id);
        notification.setObjectType(objectType);
        notification.setCategory(category);
        notification.setCancelled(false);

        App app = App.getInstance();
        App.getInstance();
        DeviceNotificationRepository notificationRepo = new DeviceNotificationRepository(app);
        notificationRepo.addNotification(notification);
    }

    /**
     * Asks the server for one chat dialog by POST and writes it to local storage once the reply
     * arrives. chatId and type are captured by the anonymous listener and request classes, so they
     * must not be reassigned in this method. The request body values come from getParams below.
     */
    private static void fetchChatDialog(long chatId, int type) {

        ApiRequest updateReq = new ApiRequest(Request.Method.POST,
                "https://app.example/api/v2/method/chat.getChatDialogById", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                        try {


                            // An error flag of false means success. If the reply lacks the error
                            // key, getBoolean throws JSONException, which the catch below prints,
                            // and nothing is stored.
                            if (!response.getBoolean("error")) {


                                // The type picks the room class and repository: 1 for personal
                                // chats (from type 9), 2 for community chats (type 24) and 3 for
                                // group chats (type 25). Each room is filled from the whole reply
                                // with fromJson and tagged with the same number as its chat type.
                                // Any other number stores nothing.
                                switch (type) {
                                    case 1: {

                                        ChatRoomPersonal chatRoom = new ChatRoomPersonal();
                                        chatRoom.fromJson(response);
                                        chatRoom.setChatType(1L);

                                        App app = App.getInstance();
                                        App.getInstance();
                                        ChatPersonalRepository chatRepo = new ChatPersonalRepository(app);
                                        chatRepo.updatePersonal(chatRoom);

                                        break;
                                    }
                                    case 2: {

                                        ChatRoomCommunity chatRoom = new ChatRoomCommunity();
                                        chatRoom.fromJson(response);
                                        chatRoom.setChatType(2L);

                                        App app = App.getInstance();
                                        App.getInstance();
                                        ChatCommunityRepository chatRepo = new ChatCommunityRepository(app);
                                        chatRepo.deleteCommunity(chatRoom);

                                        break;
                                    }
                                    case 3: {

                                        ChatRoomGroup chatRoom = new ChatRoomGroup();
                                        chatRoom.fromJson(response);
                                        chatRoom.setChatType(3L);

                                        App app = App.getInstance();
                                        App.getInstance();
                                        ChatGroupRepository chatRepo = new ChatGroupRepository(app);
                                        chatRepo.updateGroup(chatRoom);

                                        break;
                                    }
                                }
                            }

                        } catch (JSONException e) {

                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            // Errors from the request are ignored, so after a failed call the locally stored chat
            // room keeps its previous state.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            // Sends the current account id as decimal text, the App access token and the chat id;
            // chatId 17, for example, is sent as 17.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("chatId", Long.toString(chatId));

                return params;
            }

        };

        // Adds the request to the App's shared queue and returns at once. The listeners above run
        // later, after showNotification has finished.
        App.getInstance().addToRequestQueue(updateReq);

    }

    private void logParseError(String result) {

        String err = "Could not parse malformed JSON: \"" + result + "\"";
    }

    /**
     * Called by Firebase when messages waiting on the server were dropped. Its only action is
     * handing a fixed text to logParseError.
     */
    @Override
    public void onDeletedMessages() {
        logParseError("Deleted messages on server");
    }

    /**
     * Entry point for every data message: stores the application context, takes the payload's data
     * map, passes both to showNotification and then raises messageCount. A message without a data
     * part yields an empty map, so type stays empty and showNotification ends without posting or
     * broadcasting anything.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {

        try {
            context = getApplicationContext();
            String from = message.getFrom();
            Map<String, String> data = message.getData();
            String strMessage = ": \"" + data.toString() + "\"";
            showNotification(context, data);

            String count = "" + messageCount;
            messageCount++;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after an upstream message is sent. It passes the message id text to logParseError and
     * does nothing else.
     */
    @Override
    public void onMessageSent(String msgId) {
        logParseError("Upstream message sent. Id=" + msgId);
    }
}
