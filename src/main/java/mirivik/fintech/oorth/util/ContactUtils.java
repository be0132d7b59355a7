package mirivik.fintech.oorth.util;

import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;

/**
 * Saves a phone contact shared in a chat: opens the system's new-contact screen filled with the
 * contact's name and number, where the user confirms it.
 */
public class ContactUtils {

    public static void saveContact(Context context, String name, String number) {
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        context.startActivity(intent);
    }
}
