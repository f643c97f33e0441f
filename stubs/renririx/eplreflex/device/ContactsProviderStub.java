/* Stand-in for the device's contacts provider (Robolectric has none): the contacts that whoever registers it gives,
   each a name, a phone number (or null) and an email (or null), as ERClient's contact queries read them. */
package renririx.eplreflex.device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

public class ContactsProviderStub extends ContentProvider {
    private final String[][] contacts;

    public ContactsProviderStub(String[]... contacts) {
        this.contacts = contacts;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.equals(Phone.CONTENT_URI)) {
            MatrixCursor cursor = new MatrixCursor(new String[] {Phone.NUMBER});
            cursor.addRow(new Object[] {contacts[Integer.parseInt(selectionArgs[0])][1]});
            return cursor;
        }
        if (uri.equals(Email.CONTENT_URI)) {
            MatrixCursor cursor = new MatrixCursor(new String[] {Email.ADDRESS});
            for (String[] contact : contacts) {
                if (contact[2] != null) {
                    cursor.addRow(new Object[] {contact[2]});
                }
            }
            return cursor;
        }
        MatrixCursor cursor = new MatrixCursor(new String[] {Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER});
        for (int i = 0; i < contacts.length; i++) {
            cursor.addRow(new Object[] {i, contacts[i][0], contacts[i][1] == null ? 0 : 1});
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
