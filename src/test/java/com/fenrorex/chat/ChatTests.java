package com.fenrorex.chat;

/** What the chat tests share. */
final class ChatTests {

    private ChatTests() {
    }

    /** A language of the offline pairs (mono_local_language.json): the local engines for all three. */
    static String localLanguage(int id, String tag) {
        return "{\"id\":" + id + ",\"name\":\"" + tag + "\",\"tag\":\"" + tag + "\","
                + "\"recognition\":{\"provider\":21,\"language\":\"" + tag + "\"},"
                + "\"synthesis\":{\"provider\":21,\"language\":\"" + tag + "\"},"
                + "\"translate\":{\"provider\":22}}";
    }
}
