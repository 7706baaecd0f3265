package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMChatRoomChangeListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.EMValueCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Easemob chat SDK and its server: an in-process IM server with its client.
 * <ul>
 * <li>Accounts are made with createAccountOnServer; login needs the account's password. Several
 * accounts may be signed in at once (as on several devices); the last one to sign in is the one
 * this client acts as: it sends new messages and its conversations are the ones handed out.
 * logout signs that one out.</li>
 * <li>A message to a user is kept in the sender's conversation with that user and, as an unread
 * copy, in the receiver's conversation with the sender, whether or not the receiver is signed
 * in. A message to a chat room goes to every other member of the room and is not kept.</li>
 * <li>An event listener, and a chat room change listener, belong to the account that is signed
 * in as this client when it is registered (or, when none is, to whichever account is this client
 * at the time of each event). It is told only of what reaches its account while that account is
 * signed in: EventNewCMDMessage for command messages, EventNewMessage for the others, when it
 * registered for that event; members joining and leaving the rooms its account is in.</li>
 * <li>Chat rooms are made when first joined, and joining or leaving tells the other members'
 * room listeners.</li>
 * <li>Every callback and listener runs later on the main looper, in the order of the calls that
 * caused them (under Robolectric: when the main looper is idled).</li>
 * </ul>
 */
public class EMChatManager {
    private static final int ERROR_NOT_LOGGED_IN = -1001;
    private static final int ERROR_INVALID_USER_OR_PASSWORD = -1005;
    private static final int ERROR_NO_RECEIVER = -1010;

    private static final EMChatManager instance = new EMChatManager();

    private final Map<String, String> accounts = new HashMap<String, String>();
    private final Set<String> signedIn = new LinkedHashSet<String>();
    private String currentUser;
    private final Map<String, Hashtable<String, EMConversation>> conversations = new HashMap<String, Hashtable<String, EMConversation>>();
    private final Map<String, Set<String>> rooms = new LinkedHashMap<String, Set<String>>();
    private final List<EventListenerEntry> eventListeners = new ArrayList<EventListenerEntry>();
    private final List<RoomListenerEntry> roomListeners = new ArrayList<RoomListenerEntry>();

    private static class EventListenerEntry {
        final EMEventListener listener;
        final Set<EMNotifierEvent.Event> events;
        final String owner;

        EventListenerEntry(EMEventListener listener, Set<EMNotifierEvent.Event> events, String owner) {
            this.listener = listener;
            this.events = events;
            this.owner = owner;
        }
    }

    private static class RoomListenerEntry {
        final EMChatRoomChangeListener listener;
        final String owner;

        RoomListenerEntry(EMChatRoomChangeListener listener, String owner) {
            this.listener = listener;
            this.owner = owner;
        }
    }

    public static EMChatManager getInstance() {
        return instance;
    }

    /**
     * Makes an account on the server; throws when the name is taken.
     */
    public synchronized void createAccountOnServer(String userName, String password) throws EaseMobException {
        if (accounts.containsKey(userName)) {
            throw new EaseMobException("user already exists: " + userName);
        }
        accounts.put(userName, password);
    }

    public synchronized void login(final String userName, String password, final EMCallBack callback) {
        if (password == null || !password.equals(accounts.get(userName))) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(ERROR_INVALID_USER_OR_PASSWORD, "invalid user name or password");
                }
            });
            return;
        }
        signedIn.add(userName);
        currentUser = userName;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    /**
     * Signs out the account this client acts as; the client then acts as none.
     */
    public synchronized void logout(final EMCallBack callback) {
        if (currentUser != null) {
            signedIn.remove(currentUser);
            currentUser = null;
        }
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    /**
     * The account this client acts as, or null when none is signed in.
     */
    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /**
     * The conversations live on the in-process server, so there is nothing to load.
     */
    public void loadAllConversations() {
    }

    /**
     * This account's conversation with userName, made empty if there is none. With no account
     * signed in, a new empty conversation that is kept nowhere.
     */
    public synchronized EMConversation getConversationByType(String userName, EMConversation.EMConversationType type) {
        if (currentUser == null) {
            return new EMConversation(userName);
        }
        return conversation(currentUser, userName);
    }

    /**
     * This account's conversations by the other user's name (a copy of the table).
     */
    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        Hashtable<String, EMConversation> table = currentUser == null ? null : conversations.get(currentUser);
        return table == null ? new Hashtable<String, EMConversation>() : new Hashtable<String, EMConversation>(table);
    }

    public synchronized void sendMessage(EMMessage message, final EMCallBack callback) {
        if (currentUser == null || message.getTo() == null) {
            final int code = currentUser == null ? ERROR_NOT_LOGGED_IN : ERROR_NO_RECEIVER;
            if (callback != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(code, code == ERROR_NOT_LOGGED_IN ? "not logged in" : "no receiver");
                    }
                });
            }
            return;
        }
        if (message.getFrom() == null) {
            message.setFrom(currentUser);
        }
        String from = message.getFrom();
        String to = message.getTo();
        EMNotifierEvent.Event event = message.getType() == EMMessage.Type.CMD
                ? EMNotifierEvent.Event.EventNewCMDMessage : EMNotifierEvent.Event.EventNewMessage;
        if (message.getChatType() == EMMessage.ChatType.ChatRoom) {
            Set<String> members = rooms.get(to);
            if (members != null) {
                for (String member : members) {
                    if (!member.equals(from)) {
                        notifyNewMessage(member, event, message.copyForReceiver());
                    }
                }
            }
        } else {
            // A message already added to the sender's conversation (as the app's coded messages
            // are) is not added twice.
            EMConversation sent = conversation(from, to);
            if (!sent.getAllMessages().contains(message)) {
                sent.addMessage(message);
            }
            EMMessage received = message.copyForReceiver();
            conversation(to, from).addMessage(received);
            notifyNewMessage(to, event, received);
        }
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    /**
     * Stands in for the chat server's own sending (its REST API), which the stand-in backend uses
     * for the system accounts: the message reaches its receiver as sent by from, whichever account
     * is signed in here. It is kept only in the receiver's conversation.
     */
    public synchronized void sendMessageFromServer(String from, EMMessage message) {
        message.setFrom(from);
        EMMessage received = message.copyForReceiver();
        conversation(message.getTo(), from).addMessage(received);
        notifyNewMessage(message.getTo(), EMNotifierEvent.Event.EventNewMessage, received);
    }

    /**
     * Registers the listener for the given events (all when null), replacing an earlier
     * registration of the same listener.
     */
    public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        unregisterEventListener(listener);
        Set<EMNotifierEvent.Event> set = events == null ? null : new HashSet<EMNotifierEvent.Event>(Arrays.asList(events));
        eventListeners.add(new EventListenerEntry(listener, set, currentUser));
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        for (int i = eventListeners.size() - 1; i >= 0; i--) {
            if (eventListeners.get(i).listener == listener) {
                eventListeners.remove(i);
            }
        }
    }

    /**
     * Joins the room, making it when it does not exist yet; the other members' room listeners are
     * told.
     */
    public synchronized void joinChatRoom(final String roomId, final EMValueCallBack<EMChatRoom> callback) {
        if (currentUser == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(ERROR_NOT_LOGGED_IN, "not logged in");
                }
            });
            return;
        }
        Set<String> members = rooms.get(roomId);
        if (members == null) {
            members = new LinkedHashSet<String>();
            rooms.put(roomId, members);
        }
        final String participant = currentUser;
        if (members.add(participant)) {
            for (final RoomListenerEntry entry : roomListenersOfOthers(members, participant)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (isRegistered(entry)) {
                            entry.listener.onMemberJoined(roomId, participant);
                        }
                    }
                });
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new EMChatRoom(roomId));
            }
        });
    }

    /**
     * Leaves the room; the remaining members' room listeners are told.
     */
    public synchronized void leaveChatRoom(final String roomId) {
        Set<String> members = rooms.get(roomId);
        if (currentUser == null || members == null || !members.remove(currentUser)) {
            return;
        }
        final String participant = currentUser;
        for (final RoomListenerEntry entry : roomListenersOfOthers(members, participant)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (isRegistered(entry)) {
                        entry.listener.onMemberExited(roomId, roomId, participant);
                    }
                }
            });
        }
        if (members.isEmpty()) {
            rooms.remove(roomId);
        }
    }

    public synchronized void addChatRoomChangeListener(EMChatRoomChangeListener listener) {
        removeChatRoomChangeListener(listener);
        roomListeners.add(new RoomListenerEntry(listener, currentUser));
    }

    public synchronized void removeChatRoomChangeListener(EMChatRoomChangeListener listener) {
        for (int i = roomListeners.size() - 1; i >= 0; i--) {
            if (roomListeners.get(i).listener == listener) {
                roomListeners.remove(i);
            }
        }
    }

    private EMConversation conversation(String owner, String userName) {
        Hashtable<String, EMConversation> table = conversations.get(owner);
        if (table == null) {
            table = new Hashtable<String, EMConversation>();
            conversations.put(owner, table);
        }
        EMConversation conversation = table.get(userName);
        if (conversation == null) {
            conversation = new EMConversation(userName);
            table.put(userName, conversation);
        }
        return conversation;
    }

    /**
     * The account a listener listens for now: its owner while signed in, or this client's account
     * for a listener registered with none signed in.
     */
    private String listeningAccount(String owner) {
        if (owner == null) {
            return currentUser;
        }
        return signedIn.contains(owner) ? owner : null;
    }

    private void notifyNewMessage(String receiver, EMNotifierEvent.Event event, EMMessage message) {
        final EMNotifierEvent notifierEvent = new EMNotifierEvent(event, message);
        for (final EventListenerEntry entry : eventListeners) {
            if (receiver.equals(listeningAccount(entry.owner))
                    && (entry.events == null || entry.events.contains(event))) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (isRegistered(entry)) {
                            entry.listener.onEvent(notifierEvent);
                        }
                    }
                });
            }
        }
    }

    private List<RoomListenerEntry> roomListenersOfOthers(Set<String> members, String participant) {
        List<RoomListenerEntry> result = new ArrayList<RoomListenerEntry>();
        for (RoomListenerEntry entry : roomListeners) {
            String account = listeningAccount(entry.owner);
            if (account != null && !account.equals(participant) && members.contains(account)) {
                result.add(entry);
            }
        }
        return result;
    }

    private synchronized boolean isRegistered(EventListenerEntry entry) {
        return eventListeners.contains(entry);
    }

    private synchronized boolean isRegistered(RoomListenerEntry entry) {
        return roomListeners.contains(entry);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
