package mirivik.fintech.oorth.feedchat;

import mirivik.fintech.oorth.start.StartSupport;

import org.junit.Before;

import standin.server.Account;
import standin.server.SocialState;

/** Budi, signed in, and Siti on the stand-in server: the people of the feed and chat tests. */
public abstract class FeedChatSupport extends StartSupport {
    protected SocialState social;
    protected Account budi, siti;

    @Before
    public void people() throws Exception {
        social = SocialState.of(server.store);
        budi = server.store.addAccount("budisantoso", "budi@contoh.id", "rahasia1");
        budi.fullname = "Budi Santoso";
        siti = server.store.addAccount("sitirahma", "siti@contoh.id", "rahasia1");
        siti.fullname = "Siti Rahma";
        signIn(budi);
    }
}
