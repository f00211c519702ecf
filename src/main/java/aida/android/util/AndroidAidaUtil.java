package aida.android.util;

import aida.commands.BasicReminder;
import aida.commands.TaskCreator;
import aida.data.Task;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.joda.time.DateTime;

/**
 * The class contains a variety of methods to help AIDA make use of the Android
 * system and its built-in methods and libraries for greater functionality:
 * e-mail, phone, texting, etc.
 *
 */

public class AndroidAidaUtil {
    public static final int CONTACT_NUMBER = 0;
    public static final int CONTACT_NAME = 1;

    /**
     * For every task not yet processed, the Android calendar app is launched
     * with the details of each of its dates.
     */
    public static void checkCalendar(Context ctx, TaskCreator creator) {
        // Each unprocessed task opens one calendar insert screen per date, then is marked
        // processed so later calls skip it. A task with no dates is still marked.
        for (int t = 0; t < creator.getTasks().size(); t++) {
            Task task = creator.getTasks().get(t);
            if (task.externallyProcessed()) continue;
            for (int d = 0; d < task.getDates().size(); d++) {
                DateTime date = task.getDates().get(d);

                // Events last one hour; a 14:00 start gets a 15:00 end.
                Intent l_intent_cal = new Intent(
                    Intent.ACTION_INSERT).setData(
                        CalendarContract.Events.CONTENT_URI)
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, date.getMillis())
                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, date.plusHours( 1 ).getMillis() )
                    .putExtra(CalendarContract.Events.TITLE, BasicReminder.getReminderText(
                        task.getSent(), task.getTags()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // FLAG_ACTIVITY_NEW_TASK lets ctx be a non-activity context.
                ctx.startActivity(l_intent_cal);
            }
            task.setExternallyProcessed(true); // Disable calendar entry for next user input
        }
    }

    /**
     * Get the current user's Android Google Account email.
     * 
     * @param ctx The Activity context.
     * @return A String array with the user's email.
     */
    public static String[] getAccountEmails(Context ctx) {
        Account[] accounts = AccountManager.get(ctx).getAccountsByType("com.google");
        // The result is never empty. With no Google accounts it holds the single entry "User".
        String possibleEmail[] = new String[accounts.length];

        // If there is a Google account, get all Google emails and return them
        if (possibleEmail.length > 0) {
            for (int index = 0; index < accounts.length; index++) {
                possibleEmail[index] = accounts[index].name;
            }
            return possibleEmail;
        }

        // If no Google account is found on the phone, then use a generic name
        // to address the user.
        possibleEmail = new String[1];
        possibleEmail[0] = "User";
        return possibleEmail;
    }
    
    /**
     * Get the first name of the user from Android's "Contacts."
     */
    public static String getFirstName(Context pContext) {
        String name = null;
        Cursor cursor = null;
        try {
            ContentResolver cr = pContext.getContentResolver();
            // An empty profile, a null name or any other failure ends in the catch block and
            // returns "User".
            cursor = cr.query(ContactsContract.Profile.CONTENT_URI, null, null, null, null);  
            cursor.moveToFirst();
            name = cursor.getString(cursor.getColumnIndex(ContactsContract.Profile.DISPLAY_NAME));
            cursor.close();
            
            // Keeps the text before the first space: "Ann Lee" becomes "Ann".
            if (name.contains(" "))
                name = name.substring(0, name.indexOf(' '));
        } catch (Exception e) {
            e.printStackTrace();
            name = "User";
            if (cursor != null) {
                cursor.close();
            }
        }
        return name;
    }
    
    /**
     * This code has the following purpose:
     * 1.- Get the specified contact from the phone.
     * 2.- Get the phone number and the name associated to it.
     * 
     * @param name name to be searched on contacts.
     * @return String array containing in [0] the phone number and in [1] the name of the contact, or null if the contact is not found.
     */
    public static String[] getPhoneNumber(String name, Context context) {
        
        String[] contact_info = new String[2];
        String phoneNumber = null;
        String contactName = null;
        ContentResolver cr = context.getContentResolver();
        
        //Search all phone entries for a display name containing the given name
        String selectionClause = "display_name like ?";
        // LIKE with wildcards on both sides is a substring match, so "an" matches "Dana". A '%' or
        // '_' in the name also acts as a wildcard.
        String[] selectionArgs = { "%" + name + "%" };
        String[] projection = { Phone.NUMBER, Phone.DISPLAY_NAME };

        //Do the filtered query with all previous parameters.
        Cursor cursor = cr.query(Phone.CONTENT_URI, projection, selectionClause, selectionArgs, null);
        //Obtain the phone number and the name of the contact associated with it.
        if (cursor.moveToFirst()) {
            // CONTACT_NUMBER and CONTACT_NAME index both the projection columns and the returned
            // array. Only the first matching row is used.
            phoneNumber = cursor.getString(CONTACT_NUMBER);
            contactName =  cursor.getString(CONTACT_NAME);
            contact_info[CONTACT_NUMBER] = phoneNumber;
            contact_info[CONTACT_NAME] = contactName;
        }
        cursor.close();
        //If there was any phone number then return it, otherwise return null.
        if(contact_info[CONTACT_NUMBER] != null) return contact_info;
        else return null;
    }
}
