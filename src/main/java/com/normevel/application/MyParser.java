/*
 * Turns XML replies from a web service into the app's model objects. The constructor opens the
 * given URL and hands the response stream to an Android pull parser. Each public read method then
 * walks that shared parser from its current event to END_DOCUMENT. Most read methods look for an
 * Art tag and copy its attributes into a TransactionResponse. The list methods build one object
 * per Details, UserInfo, EventVenue or Element tag: they create it at each start tag and add it at
 * the matching end tag. A second read method on the same instance finds END_DOCUMENT at once, so
 * only the first yields data; some methods also write to static fields of model classes or
 * download photos.
 */
package com.normevel.application;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One instance wraps exactly one HTTP response, and every read method walks the same parser until
 * END_DOCUMENT.
 */
public class MyParser {
	/**
	 * Pull parser over the response stream, shared by every read method; each read method advances
	 * it, so its position is the state that links calls on one instance.
	 */
	XmlPullParser parser;
	/**
	 * URL built from the constructor argument; after the constructor it is kept only as a field,
	 * and the read methods use the parser.
	 */
	URL url;
	/**
	 * Response body of the connection, given to the parser as its input.
	 */
	InputStream ins;
	/**
	 * Text that checkRegistration builds. As an instance field it keeps its last value between
	 * calls on the same object.
	 */
	String result;

	// Read the content of URL
	public MyParser(String s_url) {
		// A failure at any step is only logged and not rethrown, for example a malformed URL or a
		// network error. Fields set before the failing step keep their values and the rest stay
		// null.
		try {
			url = new URL(s_url);
			// Opens the connection and blocks until the response body can be read; nothing else is
			// set on the connection, so an HTTP URL is fetched with the default GET.
			ins = url.openConnection().getInputStream();
			parser = Xml.newPullParser();
			// A null encoding lets the parser work out the character encoding from the document
			// itself; after this its current event is START_DOCUMENT.
			parser.setInput(ins, null);
		} catch (Exception e) {
			Log.d("PullParser ", "Exceptoion Occured:::::::::::" + e);
		}
	}

	/**
	 * Reads the Success and Message of the upload response.
	 * 
	 * @return (TransactionResponse) : A response after uploading data
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public TransactionResponse upload() throws XmlPullParserException,
			IOException {
		TransactionResponse result = new TransactionResponse();
		int eventType;
		// Starts from the parser's current event instead of calling next() first, so the
		// START_DOCUMENT event left by setInput is also examined.
		eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// Tag names match regardless of case, so ART or art also counts. If the reply
				// holds several Art tags, each overwrites both fields and the values of the last
				// one remain.
				if (parser.getName().equalsIgnoreCase("Art")) {
					result.Success = parser.getAttributeValue(null, "Success");
					result.Message = parser.getAttributeValue(null, "Message");
					Log.d("::" + result.Success, "::::::::::::::"
							+ result.Message);
				}

				break;
			default:
				break;
			}
			// A malformed document makes next() throw XmlPullParserException, which reaches the
			// caller and drops the partly filled result. Reaching END_DOCUMENT ends the loop and
			// returns the object, even when no Art tag was seen, in which case its fields are as
			// the constructor left them.
			eventType = parser.next();
		}
		return result;

	}

	/**
	 * Returns the list of Users read from the Details tags and downloads
	 * each User's photo.
	 * 
	 * @return (ArrayList<FriendsList>) : List of all Friends
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public ArrayList<FriendsList> getData() throws XmlPullParserException,
			IOException {
		FriendsList DM = null;
		int eventType;
		// Starts empty and is replaced by a new empty list when START_DOCUMENT is met, which a
		// fresh parser reports first, so the first pass resets it.
		ArrayList<FriendsList> al = new ArrayList<FriendsList>();
		Log.d("DataModal,1", "::::::::::::::::::::::::::::GetData:::::::::::::::::::");
		eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			Log.d("DataModal", "GetData : Switch:" + eventType);
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				al = new ArrayList<FriendsList>();

				break;
			case XmlPullParser.START_TAG:
				String tagName = parser.getName();
				// Every start tag gets a new object, so the entry added at a Details end tag is
				// the one made at the most recent start tag. A self-closing Details tag yields
				// START_TAG then END_TAG, so the added object is the one filled just below.
				DM = new FriendsList();

				if (tagName.equalsIgnoreCase("Details")) {
					DM = new FriendsList();
					// getAttributeValue returns null for an attribute the tag lacks, so such
					// fields stay null and parsing continues.
					DM.userid = parser.getAttributeValue(null, "UserID");
					DM.name = parser.getAttributeValue(null, "Username");
					DM.age = parser.getAttributeValue(null, "Age");
					DM.gender = parser.getAttributeValue(null, "Gender");
					String imageUrl = parser.getAttributeValue(null, "Photo");
					DM.photo = parser.getAttributeValue(null, "Photo");
					DM.aboutMe = parser.getAttributeValue(null, "About");
					DM.country = parser.getAttributeValue(null, "Country");
					DM.macAddress = parser
							.getAttributeValue(null, "MacAddress");
					// Downloads the photo synchronously while parsing, so each Details tag costs
					// one extra HTTP request before the next event is read; image is null if the
					// download or decoding fails.
					DM.image = getBitmapFromURL(imageUrl);
					Log.d("Pull Parse", DM.name + "::" + DM.age + ":::"
							+ DM.country + "::" + DM.userid
							+ ":::::::::::::::::" + DM.macAddress);

				}
				break;
			case XmlPullParser.TEXT:
				break;

			case XmlPullParser.END_TAG:
				// End tags are matched ignoring case, like the start check. Each Details end tag
				// appends one entry, so a user sent twice appears twice in the list.
				if (parser.getName().equalsIgnoreCase("Details")) {
					al.add(DM);
				}
				break;

			default:
				break;

			}
			Log.d("DataModal",
					":::::::::::::::::::::::::::::::::::::GetData : Loop:::::::::::::::::::");

			eventType = parser.next();
		}

		return al;

	}

	/**
	 * Reads the log-in response.
	 * 
	 * @return (TransactionResponse) : Response after checking
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public TransactionResponse checkLogIn() throws XmlPullParserException,
			IOException {
		TransactionResponse response = new TransactionResponse();
		int eventType;
		Log.d("DataModal",
				"::::::::::::::::::::::::::::GetData:::::::::::::::::::");
		// Same Art scan as upload: tag matching ignores case, but the attribute names Success and
		// Message must match exactly.
		eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			Log.d("DataModal",
					":::::::::::::::::::::::::::::::::::::GetData : Switch:::::::::::::::::::");
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// Only the Art start tag is read; text, end tags and other events fall to default
				// and are skipped.
				if (parser.getName().equalsIgnoreCase("Art")) {
					response.Success = parser.getAttributeValue(null, "Success");
					response.Message = parser.getAttributeValue(null, "Message");
					Log.d(response.Message, "::::::::::" + response.Success);
					Log.d(response.Message, "::::::::::" + response.Success);
					Log.d(response.Message, "::::::::::" + response.Success);

				}
				break;
			default:
				break;
			}

			Log.d("DataModal",
					":::::::::::::::::::::::::::::::::::::GetData : Loop:::::::::::::::::::");
			// Advancing happens after the switch, so the event just handled is never examined
			// twice.
			eventType = parser.next();
		}

		return response;

	}


	/**
	 * Reads the log-in response, including whether the User has paid.
	 * 
	 * @return (TransactionResponse) : Response after checking
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public TransactionResponse checkLogIn1() throws XmlPullParserException,
			IOException {
		TransactionResponse response = new TransactionResponse();
		int eventType;
		Log.d("DataModal", ":::::::::::::::::::::::::::GetData:::::::::::::::::::");
		// Reads from the parser's current position; on an instance whose document is already
		// consumed the loop does not run and a fresh response is returned.
		eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			Log.d("DataModal",
					":::::::::::::::::::::::::::::::::::::GetData : Switch:::::::::::::::::::");
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if (parser.getName().equalsIgnoreCase("Art")) {
					response.Success = parser.getAttributeValue(null, "Success");
					response.Message = parser.getAttributeValue(null, "Message");
					// IsPaid is kept as the raw string sent; a reply without the attribute leaves
					// it null.
					response.IsPaid = parser.getAttributeValue(null, "IsPaid");
					Log.d(response.Message, "::::::::::" + response.Success);
					Log.d(response.Message, "::::::::::" + response.Success);
					Log.d(":::::::ISPAID::::::", "::::::::::" + response.IsPaid);
				}
				break;
			default:
				break;
			}

			Log.d("DataModal",
					":::::::::::::::::::::::::::::::::::::GetData : Loop:::::::::::::::::::");
			// The loop ends only at END_DOCUMENT, so the whole reply is consumed even after the
			// Art tag has been found.
			eventType = parser.next();
		}

		return response;

	}

	/**
	 * Downloads the image at src; null when it cannot be fetched or decoded.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		// Starts null so that a failed download yields null instead of an exception.
		Bitmap myBitmap = null;
		try {
			// A malformed src raises MalformedURLException, a subclass of IOException, so it is
			// handled by the catch below.
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			// Input is already the default for a URLConnection; this call only makes explicit that
			// the body will be read.
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			 // decodeStream returns null when the bytes are not an image format Android can
			 // decode, so a successful request can still give a null result.
			 myBitmap = BitmapFactory.decodeStream(input);
			input.close();
		} catch (IOException e) {
			// Only IOException is caught: its stack trace is printed and the method returns
			// whatever myBitmap holds, null when the failure came before decoding.
			e.printStackTrace();
		}
		return myBitmap;
	}

	/**
	 * Scans for the Art tag and returns its Success and Message joined by one space, for example
	 * Success true and Message done give "true done". The string is also kept in the result field.
	 */
	public String checkRegistration() throws XmlPullParserException,
			IOException {
		Log.d("Hello", "CheckRegistration");
		int eventType;

		eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {
			case XmlPullParser.START_TAG:
				if (parser.getName().equalsIgnoreCase("Art")) {
					// Assigning rather than appending means a later Art tag replaces the text from
					// an earlier one.
					result = parser.getAttributeValue(null, "Success");
					Log.d("::::::::::::", "" + parser.getAttributeValue(null,
							"Success"));
					// String concatenation turns a missing Message attribute into the text null,
					// so the result would read "true null".
					result += " "
							+ parser.getAttributeValue(null, "Message");

				}

				break;
			default:
				break;
			}
			eventType = parser.next();
		}

		// With no Art tag in the reply the field keeps its earlier value, which is null on a new
		// instance.
		return result;

	}

	/**
	 * Reads the response to a new-password request.
	 * 
	 * @return (TransactionResponse) : Response after updating
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public TransactionResponse forgotPassword() throws XmlPullParserException,
			IOException {
		TransactionResponse result = new TransactionResponse();
		int eventType;

		// Takes the parser's current event so the loop begins exactly where the stream stands.
		eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {
			case XmlPullParser.START_TAG:
				// Success and Message are copied as strings; interpreting them is left to the
				// caller.
				if (parser.getName().equalsIgnoreCase("Art")) {
					result.Success = parser.getAttributeValue(null, "Success");
					result.Message = parser.getAttributeValue(null, "Message");
					Log.d("::" + result.Success, "::::::::::::::"
							+ result.Message);
				}

				break;
			default:
				break;
			}
			// Events other than an Art start tag only advance the parser.
			eventType = parser.next();
		}
		return result;

	}

	/**
	 * Reads the response after an update.
	 * 
	 * @return (TransactionResponse) : Response after updating
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public TransactionResponse updateResponse() throws XmlPullParserException,
			IOException {
		// A new response object per call, so nothing from earlier calls carries over except the
		// parser position.
		TransactionResponse result = new TransactionResponse();
		int eventType;

		eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {
			case XmlPullParser.START_TAG:
				// The Art tag is found wherever it sits in the document, at any depth.
				if (parser.getName().equalsIgnoreCase("Art")) {
					result.Success = parser.getAttributeValue(null, "Success");
					result.Message = parser.getAttributeValue(null, "Message");
					Log.d("::" + result.Success, "::::::::::::::"
							+ result.Message);
				}

				break;
			default:
				break;
			}
			// An IOException while reading the stream during next() propagates to the caller.
			eventType = parser.next();
		}
		return result;

	}

	/**
	 * Reads the response after adding a user to the Favourites List. The
	 * message is taken from the Status attribute.
	 * 
	 * @return (TransactionResponse) : Response after adding to my Favourites
	 * @throws XmlPullParserException
	 * @throws IOException
	 */

	public TransactionResponse addToFavs() throws XmlPullParserException,
			IOException {
		// Returned object is never null, even when the reply lacks an Art tag.
		TransactionResponse result = new TransactionResponse();
		int eventType;

		eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {
			case XmlPullParser.START_TAG:
				if (parser.getName().equalsIgnoreCase("Art")) {
					result.Success = parser.getAttributeValue(null, "Success");
					result.Message = parser.getAttributeValue(null, "Status");
					Log.d("::" + result.Success, "::::::::::::::"
							+ result.Message);
				}

				break;
			default:
				break;
			}
			// The whole reply is read to END_DOCUMENT before returning.
			eventType = parser.next();
		}
		return result;

	}

	/**
	 * Reads the response after changing the Password.
	 * 
	 * @return (TransactionResponse) : Response after updating
	 * @throws XmlPullParserException
	 * @throws IOException
	 */

	public TransactionResponse changeMyPassword() throws XmlPullParserException,
			IOException {
		TransactionResponse result = new TransactionResponse();
		int eventType;

		// Works only on a parser not yet consumed by another read method of this instance.
		eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {
			case XmlPullParser.START_TAG:
				// A missing Message attribute leaves Message null while Success may still be set.
				if (parser.getName().equalsIgnoreCase("Art")) {
					result.Success = parser.getAttributeValue(null, "Success");
					result.Message = parser.getAttributeValue(null, "Message");
					Log.d("::" + result.Success, "::::::::::::::"
							+ result.Message);
				}

				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		return result;

	}

	/**
	 * Reads the response after unblocking a Blocked user.
	 * 
	 * @return (TransactionResponse) : Response after Unblocking
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public TransactionResponse unblockUser() throws XmlPullParserException,
			IOException {
		// Filled only from the Art tag; other tags in the reply are ignored.
		TransactionResponse result = new TransactionResponse();
		int eventType;

		eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {
			case XmlPullParser.START_TAG:
				if (parser.getName().equalsIgnoreCase("Art")) {
					result.Success = parser.getAttributeValue(null, "Success");
					result.Message = parser.getAttributeValue(null, "Message");
					Log.d("::" + result.Success, "::::::::::::::"
							+ result.Message);
				}

				break;
			default:
				break;
			}
			// Advance after handling, ending at END_DOCUMENT.
			eventType = parser.next();
		}
		return result;

	}

	/**
	 * Returns the users read from the UserInfo tags. The result of the Art
	 * tag is stored in FriendsList.Response.
	 * 
	 * @return (ArrayList<FriendsList>) : List of Friends in the Area
	 * @throws XmlPullParserException
	 * @throws IOException
	 */

	public ArrayList<FriendsList> searchInMyArea()
			throws XmlPullParserException, IOException {
		// Created up front, so the method returns an empty list when no UserInfo tag appears.
		ArrayList<FriendsList> inMyAreafriends = new ArrayList<FriendsList>();
		FriendsList friend = null;
		int eventType;

		eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			Log.d("DataModal",
					":::::::::::::::::::::::::::::::::::::GetData : Switch:::::::::::::::::::");
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				Log.d("DataModal",
						":::::::::::::::::::::::::::::::::::::GetData : Switch1S:::::::::::::::::::");
				break;
			case XmlPullParser.START_TAG:
				// A new FriendsList is made at every start tag, Art included, so the entry added
				// at a UserInfo end tag is the one from the latest start tag.
				friend = new FriendsList();
				String tagName = parser.getName();
				Log.d("DataModal",
						":::::::::::::::::::::::::::::::::::::GetData : Switch:::::::::::::::::::"
								+ tagName);
				if (tagName.equalsIgnoreCase("UserInfo")) {
					// Only seven attributes are copied here; the other fields, such as macAddress
					// and image, stay as FriendsList creates them, and no photo is downloaded.
					friend.name = parser.getAttributeValue(null, "Username");
					friend.age = parser.getAttributeValue(null, "Age");
					friend.userid = parser.getAttributeValue(null, "UserID");
					friend.country = parser.getAttributeValue(null, "Country");
					friend.photo = parser.getAttributeValue(null, "Photo");
					friend.gender = parser.getAttributeValue(null, "Gender");
					friend.aboutMe = parser.getAttributeValue(null, "About");
					Log.d(friend.name, "::::::::::" + friend.name);
					Log.d(friend.age, "::::::::::" + friend.age);
					Log.d(friend.photo, "::::::::::" + friend.photo);

				} else if (tagName.equalsIgnoreCase("Art")) {
					// The outcome goes into static state on FriendsList, not into the returned
					// list. It outlives this call and is overwritten by the next reply parsed here
					// that carries an Art tag.
					FriendsList.Response.success = parser.getAttributeValue(
							null, "Success");
					FriendsList.Response.message = parser.getAttributeValue(
							null, "Message");
					Log.d("DataModal",
							":::::::::::::::::::::::::::::::::::::GetData : eNTER:::::::::::::::::::"
									+ tagName
									+ FriendsList.Response.success);
				}

				break;
			case XmlPullParser.TEXT:
				break;
			case XmlPullParser.END_TAG:
				if (parser.getName().equalsIgnoreCase("UserInfo")) {
					// Entries are appended in document order, so the list keeps the order the
					// server sent.
					inMyAreafriends.add(friend);
				}
				break;
			default:
				break;
			}
			Log.d("DataModal",
					":::::::::::::::::::::::::::::::::::::GetData : Loop::::::::::::::::::: "
							+ inMyAreafriends.size()
							+ FriendsList.Response.success);

			eventType = parser.next();
		}

		return inMyAreafriends;
	}

	/**
	 * Reads the profile information of the Current User and downloads the
	 * photo.
	 * 
	 * @return (FriendsList) : Profile Information of the Current User
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public FriendsList myProfileInfo() throws XmlPullParserException,
			IOException {
		// One object is filled in place and returned even when no Details tag appears; with
		// several Details tags, later ones overwrite earlier values.
		FriendsList myInfo = new FriendsList();
		int eventType;

		eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			Log.d("DataModal",
					":::::::::::::::::::::::::::::::::::::GetData : Switch:::::::::::::::::::");
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if (parser.getName().equalsIgnoreCase("Details")) {
					myInfo.name = parser.getAttributeValue(null, "Username");
					myInfo.interestedIn = parser.getAttributeValue(null,
							"MyInterests");
					Log.d("Intrested in ", "  ");
					Log.d("Intrested in ", "" + parser.getAttributeValue(null,
							"MyInterests"));
					// The City attribute is stored in the State field.
					myInfo.State = parser.getAttributeValue(null, "City");
					myInfo.country = parser.getAttributeValue(null, "Country");
					myInfo.photo = parser.getAttributeValue(null, "Photo");
					// This reply uses AboutMe, while getData and the other list methods read About
					// into the same field.
					myInfo.aboutMe = parser.getAttributeValue(null, "AboutMe");
					myInfo.firstname = parser.getAttributeValue(null,
							"FirstName");
					myInfo.lastname = parser.getAttributeValue(null, "LastName");
					myInfo.age = parser.getAttributeValue(null, "Age");
					myInfo.dob = parser.getAttributeValue(null, "DOB");
					myInfo.gender = parser.getAttributeValue(null, "Gender");
					// Downloads the image named by the Photo attribute before parsing continues;
					// image stays null if that fails.
					myInfo.image = getBitmapFromURL(myInfo.photo);
					Log.d(myInfo.name, "::::::::::" + myInfo.name);
					Log.d(myInfo.country, "::::::::::" + myInfo.country);
					Log.d(myInfo.photo, "::::::::::" + myInfo.photo);

				}

				break;

			default:
				break;
			}
			Log.d("DataModal",
					":::::::::::::::::::::::::::::::::::::GetData : Loop:::::::::::::::::::");

			eventType = parser.next();
		}

		return myInfo;

	}

	/**
	 * Returns the list of all Friends added to the Favourites by the User.
	 * 
	 * @return (ArrayList<FriendsList>) : List of Favourite Friends
	 * @throws XmlPullParserException
	 * @throws IOException
	 */

	public ArrayList<FriendsList> getFavList() throws XmlPullParserException,
			IOException {
		FriendsList DM = null;
		int eventType;
		// Starts empty and is reset at START_DOCUMENT, so the result is an empty list when the
		// reply has no EventVenue tag.
		ArrayList<FriendsList> al = new ArrayList<FriendsList>();

		Log.d("DataModal",
				"::::::::::::::::::::::::::::GetData:::::::::::::::::::");
		eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			Log.d("DataModal",
					":::::::::::::::::::::::::::::::::::::GetData : Switch:::::::::::::::::::");
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				al = new ArrayList<FriendsList>();
				break;
			case XmlPullParser.START_TAG:
				String tagName = parser.getName();
				// Made at every start tag, so the entry added later is the object from the most
				// recent start tag.
				DM = new FriendsList();

				// Favourites arrive as EventVenue tags; each becomes an entry when its end tag is
				// reached.
				if (tagName.equalsIgnoreCase("EventVenue")) {
					DM = new FriendsList();
					DM.name = parser.getAttributeValue(null, "Username");
					DM.age = parser.getAttributeValue(null, "Age");
					DM.userid = parser.getAttributeValue(null, "UserID");
					DM.photo = parser.getAttributeValue(null, "Photo");
					DM.gender = parser.getAttributeValue(null, "Gender");
					DM.aboutMe = parser.getAttributeValue(null, "About");
					DM.country = parser.getAttributeValue(null, "Country");
					Log.d("Pull Parse", DM.name + ":::::::::::::::::::"
							+ DM.userid);
				}

				break;
			case XmlPullParser.TEXT:
				break;

			case XmlPullParser.END_TAG:
				if (parser.getName().equalsIgnoreCase("EventVenue")) {
					// Appends in document order; a repeated EventVenue gives a repeated entry.
					al.add(DM);

				}
				break;

			default:
				break;

			}
			Log.d("DataModal",
					":::::::::::::::::::::::::::::::::::::GetData : Loop:::::::::::::::::::");

			eventType = parser.next();
		}

		return al;

	}

	/**
	 * This is used To get a list of All the friends blocked by the user.
	 * 
	 * @return (ArrayList<FriendsList>) : List of Blocked Friends
	 * @throws XmlPullParserException
	 * @throws IOException
	 */

	public ArrayList<FriendsList> getBlockedList()
			throws XmlPullParserException, IOException {
		FriendsList DM = null;
		int eventType;
		// Starts empty and is reset at START_DOCUMENT, like getFavList.
		ArrayList<FriendsList> al = new ArrayList<FriendsList>();

		Log.d("DataModal",
				"::::::::::::::::::::::::::::GetData:::::::::::::::::::");
		eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			Log.d("DataModal",
					":::::::::::::::::::::::::::::::::::::GetData : Switch:::::::::::::::::::");
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				al = new ArrayList<FriendsList>();
				break;
			case XmlPullParser.START_TAG:
				String tagName = parser.getName();
				DM = new FriendsList();

				if (tagName.equalsIgnoreCase("EventVenue")) {
					DM = new FriendsList();
					DM.name = parser.getAttributeValue(null, "Username");
					DM.age = parser.getAttributeValue(null, "Age");
					// Attribute names are matched exactly, so this reads UserId as spelled, unlike
					// the UserID that getFavList reads. Tag names, by contrast, are compared
					// ignoring case.
					DM.userid = parser.getAttributeValue(null, "UserId");
					// Only name, age, id and photo are taken for blocked users; other fields stay
					// as FriendsList creates them.
					DM.photo = parser.getAttributeValue(null, "Photo");
					Log.d("Pull Parse", DM.name + ":::::::::::::::::::"
							+ DM.userid);
				}

				break;
			case XmlPullParser.TEXT:
				break;

			case XmlPullParser.END_TAG:
				if (parser.getName().equalsIgnoreCase("EventVenue")) {
					// Each EventVenue end tag adds the object from the latest start tag.
					al.add(DM);

				}
				break;

			default:
				break;

			}
			Log.d("DataModal",
					":::::::::::::::::::::::::::::::::::::GetData : Loop:::::::::::::::::::");

			eventType = parser.next();
		}

		return al;

	}

	/**
	 * Reads the response after sending Feedback.
	 * 
	 * @return (TransactionResponse) : Response
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public TransactionResponse feedback() throws XmlPullParserException,
			IOException {
		TransactionResponse result = new TransactionResponse();
		int eventType;

		// Begins at the parser's current event; on a new instance that is START_DOCUMENT.
		eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {
			case XmlPullParser.START_TAG:
				// Only an Art start tag changes the result; the last one in the reply wins.
				if (parser.getName().equalsIgnoreCase("Art")) {
					result.Success = parser.getAttributeValue(null, "Success");
					result.Message = parser.getAttributeValue(null, "Message");
					Log.d("::" + result.Success, "::::::::::::::"
							+ result.Message);
				}

				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		return result;

	}

	/**
	 * Reads the response after sending a message to a friend.
	 * 
	 * @return (TransactionResponse) : Response
	 * @throws XmlPullParserException
	 * @throws IOException
	 */

	public TransactionResponse sendMessage() throws XmlPullParserException,
			IOException {
		TransactionResponse result = new TransactionResponse();
		int eventType;

		// Reads the parser from where it stands, so it must be the first read method called on
		// this instance.
		eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {
			case XmlPullParser.START_TAG:
				// Both attribute values may be null when the tag lacks them.
				if (parser.getName().equalsIgnoreCase("Art")) {
					result.Success = parser.getAttributeValue(null, "Success");
					result.Message = parser.getAttributeValue(null, "Message");
					Log.d("::" + result.Success, "::::::::::::::"
							+ result.Message);
				}

				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		return result;

	}

	/**
	 * Returns the Messages read from the Element tags. The result of the Art
	 * tag is stored in MessageData.Response.
	 * 
	 * @return (ArrayList<MessageData>) : List of Messages Received
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public ArrayList<MessageData> getMessages() throws XmlPullParserException,
			IOException {
		int eventType;
		MessageData message = null;
		// Stays null until START_DOCUMENT is met; a fresh parser reports that event first, so the
		// list is created on the first pass.
		ArrayList<MessageData> myMessageList = null;

		eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			Log.d("DataModal",
					":::::::::::::::::::::::::::::::::::::GetData : Switch:::::::::::::::::::");
			switch (eventType) {

			case XmlPullParser.START_DOCUMENT:
				myMessageList = new ArrayList<MessageData>();
				break;
			case XmlPullParser.START_TAG:
				// A new MessageData is made at every start tag, so the one added at an Element end
				// tag is the latest one made.
				message = new MessageData();
				String tagName = parser.getName();
				if (tagName.equalsIgnoreCase("Element")) {
					// Attributes map to fields under different names, for example Image to photo,
					// CountryName to country and IsBlocked to blocked.
					message.aboutme = parser.getAttributeValue(null, "AboutMe");
					message.age = parser.getAttributeValue(null, "Age");
					message.date = parser
							.getAttributeValue(null, "DateTime");
					message.from = parser
							.getAttributeValue(null, "FromUser");
					message.photo = parser.getAttributeValue(null, "Image");
					message.message = parser
							.getAttributeValue(null, "Message");
					message.country = parser.getAttributeValue(null,
							"CountryName");
					message.fromId = parser.getAttributeValue(null,
							"FromUserID");
					message.blocked = parser.getAttributeValue(null,
							"IsBlocked");
					message.messageId = parser.getAttributeValue(null,
							"MessageID");
					Log.d(message.from, "::::::::::" + message.date);
					Log.d(message.from, "::::::::::" + message.age);
					Log.d(message.from, "::::::::::" + message.aboutme);
				} else if (tagName.equalsIgnoreCase("Art")) {
					// The Art outcome is written to static state on MessageData, shared by all
					// callers, not into the returned list.
					MessageData.Response.success = parser.getAttributeValue(
							null, "Success");
					MessageData.Response.message = parser.getAttributeValue(
							null, "Message");
				}

				break;
			case XmlPullParser.TEXT:
				break;
			case XmlPullParser.END_TAG:
				if (parser.getName().equalsIgnoreCase("Element")) {
					// For a self-closing Element this appends the object filled at its start tag,
					// in document order.
					myMessageList.add(message);
				}
				break;
			default:
				break;
			}
			Log.d("DataModal",
					":::::::::::::::::::::::::::::::::::::GetData : Loop:::::::::::::::::::");

			eventType = parser.next();
		}
		Log.d("Return", "::" + myMessageList.size());
		return myMessageList;
	}

	/**
	 * Returns the rating entries read from the Element tags.
	 * 
	 * @return (ArrayList<RatingData>) : List of Users
	 * @throws XmlPullParserException
	 * @throws IOException
	 */

	public ArrayList<RatingData> rateForFun() throws XmlPullParserException,
			IOException {
		int eventType;
		RatingData rateInfo = null;
		// Stays null until START_DOCUMENT is met, then holds one entry per Element end tag.
		ArrayList<RatingData> myRateList = null;

		eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			Log.d("DataModal",
					":::::::::::::::::::::::::::::::::::::GetData : Switch:::::::::::::::::::");
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				myRateList = new ArrayList<RatingData>();
				break;
			case XmlPullParser.START_TAG:
				// Made at every start tag, Art included, so each Element entry is a distinct
				// object.
				rateInfo = new RatingData();
				String tagName = parser.getName();

				if (tagName.equalsIgnoreCase("Element")) {
					rateInfo.userId = parser.getAttributeValue(null, "UserID");
					rateInfo.userName = parser.getAttributeValue(null,
							"Username");
					rateInfo.date = parser.getAttributeValue(null, "DOB");
					rateInfo.age = parser.getAttributeValue(null, "Age");
					rateInfo.gender = parser.getAttributeValue(null, "Gender");
					// The photo comes from UserPhoto and the date field from DOB.
					rateInfo.photo = parser.getAttributeValue(null, "UserPhoto");
					rateInfo.totalRating = parser.getAttributeValue(null,
							"OverAllRating");
					rateInfo.peopleRated = parser.getAttributeValue(null,
							"TotalPersonRated");
					rateInfo.myRating = parser.getAttributeValue(null,
							"MyRating");
					Log.d(rateInfo.userName, "::::::::::" + rateInfo.date);
					Log.d(rateInfo.userName, "::::::::::" + rateInfo.age);
					Log.d(rateInfo.userName, "::::::::::" + rateInfo.totalRating);
				} else if (tagName.equalsIgnoreCase("Art")) {
					// Success is stored on the object created for the Art tag itself, not on any
					// list entry.
					rateInfo.success = parser.getAttributeValue(null, "Success");
				}

				break;
			case XmlPullParser.TEXT:
				break;
			case XmlPullParser.END_TAG:
				if (parser.getName().equalsIgnoreCase("Element")) {
					// Appends the object from the latest start tag; entries keep document order.
					myRateList.add(rateInfo);
				}
				break;
			default:
				break;
			}
			Log.d("DataModal",
					":::::::::::::::::::::::::::::::::::::GetData : Loop:::::::::::::::::::");
			eventType = parser.next();
		}
		Log.d("Returning from parser", "::" + myRateList.size());
		return myRateList;
	}

	/**
	 * Reads the rating information of a friend.
	 * 
	 * @return (RatingData) : Peers Information
	 * @throws XmlPullParserException
	 * @throws IOException
	 */

	public RatingData friendsRating() throws XmlPullParserException,
			IOException {
		int eventType;
		// Stays null until a start tag is met. The method returns the object built at the last
		// start tag in the reply, or null when there is none.
		RatingData message = null;

		eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			Log.d("DataModal",
					":::::friend rating::::::::GetData : Switch:friend rating");
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// Each start tag replaces the object, so fields set for an earlier tag are not
				// kept in the result.
				message = new RatingData();
				String tagName = parser.getName();
				if (tagName.equalsIgnoreCase("Element")) {
					// This reply names the user UserName and the totals TotalRating and
					// PeopleRated, unlike the names rateForFun reads.
					message.userName = parser.getAttributeValue(null,
							"UserName");
					message.userId = parser.getAttributeValue(null, "UserID");
					message.age = parser.getAttributeValue(null, "Age");
					message.totalRating = parser.getAttributeValue(null,
							"TotalRating");
					message.peopleRated = parser.getAttributeValue(null,
							"PeopleRated");
					message.myRating = parser.getAttributeValue(null,
							"MyRating");
					Log.d("DataModal", "" + message.totalRating);
				} else if (tagName.equalsIgnoreCase("Art")) {
					// For an Art tag only success and message are set; the rating fields stay as
					// RatingData creates them.
					message.success = parser.getAttributeValue(null, "Success");
					message.message = parser.getAttributeValue(null, "Message");
					Log.d("DataModal", message.success + "::"
							+ message.message);
				}

				break;
			default:
				break;
			}
			Log.d("DataModal",
					":::::::::::::::::::::::::::::::::::::GetData : Loop:::::::::::::::::::");
			eventType = parser.next();
		}
		return message;
	}

	/**
	 * Reads the response of the reply check.
	 * 
	 * @return (TransactionResponse) : Response
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public TransactionResponse checkReply() throws XmlPullParserException,
			IOException {
		TransactionResponse result = new TransactionResponse();
		int eventType;

		// Scans from the current event to the end of the document.
		eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {
			case XmlPullParser.START_TAG:
				// Matches Art ignoring case and copies Success and Message as strings.
				if (parser.getName().equalsIgnoreCase("Art")) {
					result.Success = parser.getAttributeValue(null, "Success");
					result.Message = parser.getAttributeValue(null, "Message");
					Log.d("::" + result.Success, "::::::::::::::"
							+ result.Message);
				}
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		return result;

	}

	/**
	 * This is used To check the User Rating Details .
	 * 
	 * @return (MyRatingData) : Response
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public MyRatingData myRating() throws XmlPullParserException, IOException {
		MyRatingData result = new MyRatingData();
		int eventType;

		// Same scan as the TransactionResponse methods, but into a MyRatingData.
		eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {
			case XmlPullParser.START_TAG:
				if (parser.getName().equalsIgnoreCase("Art")) {
					result.success = parser.getAttributeValue(null, "Success");
					result.message = parser.getAttributeValue(null, "Message");
					// The Rating attribute goes into the myRaing field and TotalPerson into
					// peopleRated.
					result.myRaing = parser.getAttributeValue(null, "Rating");
					result.peopleRated = parser.getAttributeValue(null,
							"TotalPerson");
					Log.d("::" + result.success, "::::::::::::::"
							+ result.peopleRated);
				}
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		return result;

	}

	/**
	 * Returns the Chat Messages read from the Element tags.
	 * 
	 * @return (ArrayList<ChatMessages>) : List of Chat Messages
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public ArrayList<ChatMessages> messages() throws XmlPullParserException,
			IOException {
		int eventType;
		ChatMessages chatMessage = null;
		// Stays null until START_DOCUMENT is seen, then is created empty.
		ArrayList<ChatMessages> myChatMessageList = null;

		eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			Log.d("DataModal",
					":::::::::::::::::::::::::::::::::::::GetData : Switch:::::::::::::::::::");
			switch (eventType) {

			case XmlPullParser.START_DOCUMENT:
				myChatMessageList = new ArrayList<ChatMessages>();
				break;
			case XmlPullParser.START_TAG:
				// A new ChatMessages per start tag, so each Element gives its own entry.
				chatMessage = new ChatMessages();
				String tagName = parser.getName();
				if (tagName.equalsIgnoreCase("Element")) {
					chatMessage.from = parser.getAttributeValue(null,
							"FromUser");
					chatMessage.to = parser.getAttributeValue(null,
							"ToUser");
					chatMessage.Message = parser.getAttributeValue(null,
							"Message");
					chatMessage.date = parser.getAttributeValue(null,
							"DateTime");
					chatMessage.messageId = parser.getAttributeValue(null,
							"MessageID");
					Log.d(chatMessage.from, "::::::::::" + chatMessage.to);
					Log.d(chatMessage.from, "::::::::::" + chatMessage.Message);
					Log.d(chatMessage.from, "::::::::::" + chatMessage.date);
				} else if (tagName.equalsIgnoreCase("Art")) {
					// ChatMessages.success is static, so this value is shared with
					// getUserWiseMessages, which writes the same field.
					ChatMessages.success = parser.getAttributeValue(null,
							"Success");
				}

				break;
			case XmlPullParser.TEXT:
				break;
			case XmlPullParser.END_TAG:
				if (parser.getName().equalsIgnoreCase("Element")) {
					// Appends in document order, one entry per Element end tag.
					myChatMessageList.add(chatMessage);
				}
				break;
			default:
				break;
			}
			Log.d("DataModal",
					":::::::::::::::::::::::::::::::::::::GetData : Loop:::::::::::::::::::");
			eventType = parser.next();
		}
		Log.d("Returning:", "::" + myChatMessageList.size());
		return myChatMessageList;
	}

	/**
	 * Reads the notification response.
	 * 
	 * @return (TransactionResponse) : Response
	 * @throws XmlPullParserException
	 * @throws IOException
	 */

	public TransactionResponse notification() throws XmlPullParserException,
			IOException {
		TransactionResponse result = new TransactionResponse();
		int eventType;

		// Begins at the parser's current event, START_DOCUMENT on a fresh instance.
		eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {
			case XmlPullParser.START_TAG:
				// The last Art tag in the reply decides both fields.
				if (parser.getName().equalsIgnoreCase("Art")) {
					result.Success = parser.getAttributeValue(null, "Success");
					result.Message = parser.getAttributeValue(null, "Message");
					Log.d("::" + result.Success, "::::::::::::::"
							+ result.Message);
				}

				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		return result;

	}

	/**
	 * Reads the response after changing the privacy setting.
	 * 
	 * @return (TransactionResponse) : Response
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public TransactionResponse privacy() throws XmlPullParserException,
			IOException {
		TransactionResponse result = new TransactionResponse();
		int eventType;

		// The response object is returned even if the reply has no Art tag.
		eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {
			case XmlPullParser.START_TAG:
				// Success and Message are copied as sent; a missing attribute gives null.
				if (parser.getName().equalsIgnoreCase("Art")) {
					result.Success = parser.getAttributeValue(null, "Success");
					result.Message = parser.getAttributeValue(null, "Message");
					Log.d("::" + result.Success, "::::::::::::::"
							+ result.Message);
				}

				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		return result;

	}

	/**
	 * This is used To check the Validity of the Token.
	 * 
	 * @return (TransactionResponse) : Response
	 * @throws XmlPullParserException
	 * @throws IOException
	 */

	public TransactionResponse checkToken() throws XmlPullParserException,
			IOException {
		TransactionResponse result = new TransactionResponse();
		int eventType;

		// Starts where the parser stands; calling another read method first leaves nothing to read
		// here.
		eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {
			case XmlPullParser.START_TAG:
				// Only the Art tag is examined; its attribute names must match exactly.
				if (parser.getName().equalsIgnoreCase("Art")) {
					result.Success = parser.getAttributeValue(null, "Success");
					result.Message = parser.getAttributeValue(null, "Message");
					Log.d("::" + result.Success, "::::::::::::::"
							+ result.Message);
				}

				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		return result;

	}

	/**
	 * Reads the response after updating the users token.
	 * 
	 * @return (TransactionResponse) : Response
	 * @throws XmlPullParserException
	 * @throws IOException
	 */

	public TransactionResponse updateToken() throws XmlPullParserException,
			IOException {
		TransactionResponse result = new TransactionResponse();
		int eventType;

		// Walks the whole reply to END_DOCUMENT before returning.
		eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {
			case XmlPullParser.START_TAG:
				// Later Art tags overwrite earlier values.
				if (parser.getName().equalsIgnoreCase("Art")) {
					result.Success = parser.getAttributeValue(null, "Success");
					result.Message = parser.getAttributeValue(null, "Message");
					Log.d("::" + result.Success, "::::::::::::::"
							+ result.Message);
				}

				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		return result;

	}

	/**
	 * Reads the response after deleting messages.
	 * 
	 * @return (TransactionResponse) : Response
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public TransactionResponse deletemessage() throws XmlPullParserException,
			IOException {
		TransactionResponse result = new TransactionResponse();
		int eventType;

		// Begins at the current event and stops at END_DOCUMENT.
		eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {
			case XmlPullParser.START_TAG:
				// A missing attribute leaves the matching field null.
				if (parser.getName().equalsIgnoreCase("Art")) {
					result.Success = parser.getAttributeValue(null, "Success");
					result.Message = parser.getAttributeValue(null, "Message");
					Log.d("::" + result.Success, "::::::::::::::"
							+ result.Message);
				}

				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		return result;

	}

	/**
	 * Returns the Messages read from the Element tags. The Success of the Art
	 * tag is stored in ChatMessages.success.
	 * 
	 * @return (ArrayList<MessageData>) : List of messages
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public ArrayList<MessageData> getUserWiseMessages()
			throws XmlPullParserException, IOException {
		int eventType;
		MessageData messageData = null;
		// Stays null until START_DOCUMENT is met, then holds the messages in document order.
		ArrayList<MessageData> myChatMessageList = null;

		eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			Log.d("DataModal",
					":::::::::::::::::::::::::::::::::::::GetData : Switch:::::::::::::::::::");
			switch (eventType) {

			case XmlPullParser.START_DOCUMENT:
				myChatMessageList = new ArrayList<MessageData>();
				break;
			case XmlPullParser.START_TAG:
				messageData = new MessageData();
				String tagName = parser.getName();
				// Only five attributes are read here, fewer than getMessages reads from the same
				// Element tag.
				if (tagName.equalsIgnoreCase("Element")) {
					messageData.from = parser.getAttributeValue(null,
							"FromUser");
					messageData.fromId = parser.getAttributeValue(null,
							"FromUserID");
					messageData.messageId = parser.getAttributeValue(null,
							"MessageID");
					messageData.message = parser.getAttributeValue(null,
							"Message");
					messageData.date = parser.getAttributeValue(null,
							"DateTime");
					Log.d(messageData.from, "::::::::::" + messageData.from);
					Log.d(messageData.from, "::::::::::" + messageData.message);
					Log.d(messageData.from, "::::::::::" + messageData.date);
				} else if (tagName.equalsIgnoreCase("Art")) {
					// Overwrites any value that messages() stored in the same static field.
					ChatMessages.success = parser.getAttributeValue(null,
							"Success");
				}

				break;
			case XmlPullParser.TEXT:
				break;
			case XmlPullParser.END_TAG:
				if (parser.getName().equalsIgnoreCase("Element")) {
					// Adds the object from the latest start tag, one entry per Element end tag.
					myChatMessageList.add(messageData);
				}
				break;
			default:
				break;
			}
			Log.d("DataModal",
					":::::::::::::::::::::::::::::::::::::GetData : Loop:::::::::::::::::::");
			eventType = parser.next();
		}
		Log.d("Returning:", "::" + myChatMessageList.size());
		return myChatMessageList;
	}

	/**
	 * Reads the response after the User makes a payment.
	 * 
	 * @return (TransactionResponse) : Response
	 * @throws XmlPullParserException
	 * @throws IOException
	 */

	public TransactionResponse makePayment() throws XmlPullParserException,
			IOException {
		TransactionResponse result = new TransactionResponse();
		int eventType;

		// Reads from the parser's current event, START_DOCUMENT on a fresh instance.
		eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {
			case XmlPullParser.START_TAG:
				// The result reflects the last Art tag in the reply; other tags are skipped.
				if (parser.getName().equalsIgnoreCase("Art")) {
					result.Success = parser.getAttributeValue(null, "Success");
					result.Message = parser.getAttributeValue(null, "Message");
					Log.d("::" + result.Success, "::::::::::::::"
							+ result.Message);
				}

				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		return result;

	}
}
