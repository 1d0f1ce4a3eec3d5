/*
 * Reads the device contacts through the Android contacts provider and keeps only those with at
 * least one phone number that passes isValidMobile. loadContacts queries the contacts table. For
 * each row whose has-phone-number column reads "1", it calls loadPhoneNumbers, which queries the
 * phone table for that contact id, filters the numbers and drops repeats. Contact and PhoneNumber
 * are plain holders filled by these two loaders.
 */
package com.dravilix.base.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactsUtils {
	public static final String TAG = "ContactsUtils";

	/**
	 * Check given string is a valid mobile number
	 */
	public static boolean isValidMobile(String mobiles) {
		//replace country code
		String s = mobiles.replace("+86", "");
		// Accepts eleven digits that start with 13, 15 or 18, with an optional space after the
		// three-digit prefix and after the next four digits, or the dashed form 1-ddd-ddd-dddd.
		// For example, "+8613812345678" becomes "13812345678" after the replace and matches. The
		// replace removes every "+86", not only a leading one.
		Pattern p = Pattern
				.compile("^((13[0-9] {0,1})|(15[0-9] {0,1})|(18[0-9] {0,1}))\\d{4} {0,1}\\d{4}$|^1-\\d{3}-\\d{3}-\\d{4}$");
		Matcher m = p.matcher(s);
		return m.matches();
	}
	
	/**
	 * Built by loadContacts, which assigns phoneNumbers only when the has-phone flag is "1" and
	 * returns the contact only when that list is non-empty.
	 */
	public static class Contact {
		public String displayName;	// Contact's name.
		public int id;
		public List<PhoneNumber> phoneNumbers;
		public int flag;
		
	}
	
	public static class PhoneNumber {
		public String number;
		public String label;	// phone type
		
	}
	
	public static List<Contact> loadContacts(Context context, boolean onlyHaveMobileNum) {
		List<Contact> all = new ArrayList<Contact>();
		Cursor cursor = null;
		String[] projection = new String[] { Phone.DISPLAY_NAME, Phone.HAS_PHONE_NUMBER, Phone._ID };
		try {
			cursor = context.getContentResolver().query(
	        		ContactsContract.Contacts.CONTENT_URI, projection, null,null,null);
	        // A null cursor from the resolver ends the loop at once, so the result is an empty
	        // list.
	        while(cursor != null && cursor.moveToNext()) {
	            Contact contact = new Contact();
	            int columnIndex;
	            columnIndex = cursor.getColumnIndex(Phone.DISPLAY_NAME);
	            // If a projected column is absent, the row is skipped rather than read with index
	            // -1.
	            if (columnIndex == -1) {
	            	continue;
	            }
	            contact.displayName = cursor.getString(columnIndex);
	            columnIndex = cursor.getColumnIndex(Phone._ID);
	            if (columnIndex == -1) {
	            	continue;
	            }
	            contact.id = cursor.getInt(columnIndex);
	            columnIndex = cursor.getColumnIndex(Phone.HAS_PHONE_NUMBER);
	            if (columnIndex == -1) {
	            	continue;
	            }
	            String hasPhone = cursor.getString(columnIndex);
	            // The flag is read as a string and compared with "1". Any other value, including
	            // null, leaves the contact out without querying its numbers.
	            if ("1".equals(hasPhone)) {
	                contact.phoneNumbers = loadPhoneNumbers(context, contact.id, onlyHaveMobileNum);
	                // A contact whose numbers all fail the mobile check gets an empty list and is
	                // dropped.
	                if (contact.phoneNumbers.size() != 0) {
	                	all.add(contact);
	                }
            	}
	        }
		} catch (Exception ex) {
			// Any failure returns the contacts gathered so far. The finally block still closes the
			// cursor.
			Log.w(TAG, ex);
			return all;
		} finally {
            if (cursor != null) {
            	cursor.close();
            }
		}

        return all;
	}

	public static List<PhoneNumber> loadPhoneNumbers(Context context, int contactId, boolean onlyMobileNum) {
		List<PhoneNumber> all = new ArrayList<PhoneNumber>();
		Cursor cursor = null;
		String[] projection = new String[] { Phone.NUMBER, Phone.TYPE };
		try {
			// Get the phone number
			cursor = context.getContentResolver().query( Phone.CONTENT_URI, projection, Phone.CONTACT_ID + "=?",
					new String[] { String.valueOf(contactId) }, null);
			// This loop has no null check on the cursor, so a null cursor throws inside the try,
			// and the catch returns the empty list.
			while (cursor.moveToNext()) {
				PhoneNumber phoneNumber = new PhoneNumber();
				int columnIndex;
	            columnIndex = cursor.getColumnIndex(Phone.NUMBER);
	            if (columnIndex == -1) {
	            	continue;
	            }
	            phoneNumber.number = cursor.getString(columnIndex);
	            // Numbers are tested exactly as stored, so other formatting, such as brackets or
	            // dashes in other positions, fails the pattern and is skipped.
	            if (phoneNumber.number == null || !isValidMobile(phoneNumber.number)) { // onlyMobileNum is not used now!
	            	continue;
	            }
	            columnIndex = cursor.getColumnIndex(Phone.TYPE);
	            if (columnIndex == -1) {
	            	continue;
	            }
	            // TYPE is read with getString, so label holds the type code as text rather than a
	            // display label.
	            phoneNumber.label = cursor.getString(columnIndex);
	            
	            // Repeats are found by exact string comparison in a linear scan. The first
	            // occurrence keeps its label, and "138 1234 5678" and "13812345678" both stay.
	            boolean repeated = false;
	            for (PhoneNumber ph : all) {
	            	if (ph.number.equals(phoneNumber.number)) {
	            		repeated = true;
	            		break;
	            	}
	            }
	            if (!repeated) {
	            	all.add(phoneNumber);
	            }
			}
		} catch (Exception ex) {
			// On any exception, the numbers gathered so far are returned.
			return all;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return all;
	}
}
