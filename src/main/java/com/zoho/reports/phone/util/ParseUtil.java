/*
 * Turns server replies into app objects. XML pull parsing builds lists of folders, views and
 * databases and reads user details and share messages, while two JSON readers extract user details
 * and error messages. Each XML method walks events until END_DOCUMENT, picks start or end tags by
 * name and maps known attributes or text onto setters, skipping anything else. The view and
 * database parsers first load favourite IDs from CursorUtil cursors, and for views also viewed
 * times, then use them to flag or stamp each parsed item. An XML parse error ends parsing early
 * and keeps what was already collected, whereas parseErrorResponse throws.
 */
package com.zoho.reports.phone.util;

import android.database.Cursor;
import android.text.TextUtils;

import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.utils.JAnalyticsUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ParseUtil
{
	public static ParseUtil instance;

	/**
	 * Reassigned by pasrFoldersList and pasrViewsList on every call; parseDbList and the user and
	 * share parsers use a local parser instead.
	 */
	private XmlPullParser xpp;

	/**
	 * Collects one Folder per folder start tag in document order, copying its id, name,
	 * folderIndex, description and isDefault attributes. isDefault is true only for a
	 * case-insensitive "true". A non-numeric folderIndex makes Integer.valueOf throw
	 * NumberFormatException, which this method does not catch.
	 */
	public ArrayList<Folder> pasrFoldersList(String response)
	{
		ArrayList<Folder> folderList = new ArrayList<Folder>();
		try
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			xpp = factory.newPullParser();
			xpp.setInput(new StringReader(response));

			int eventType = xpp.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				// A fresh Folder is made for every event but kept only when the event is a folder
				// start tag.
				Folder folder = new Folder();
				if(eventType == XmlPullParser.START_TAG && "folder".equals(xpp.getName()))
				{
					int n = xpp.getAttributeCount();
					for(int i = 0; i < n; i++)
					{
						String attrName = xpp.getAttributeName(i);
						String attrValue = xpp.getAttributeValue(i);

						if("id".equals(attrName))
						{
							folder.setFolderId(attrValue);
						}
						else if("name".equals(attrName))
						{
							folder.setFolderName(attrValue);
						}
						else if("folderIndex".equals(attrName))
						{
							folder.setFolderIndex(Integer.valueOf(attrValue));
						}
						else if("description".equals(attrName))
						{
							folder.setFolderDesc(attrValue);
						}
						else if("isDefault".equals(attrName))
						{
							folder.setIsDefault(Boolean.valueOf(attrValue));
						}
					}
					folderList.add(folder);
				}
				try
				{
					// An IOException stops the walk, and folders read before it are still
					// returned.
					eventType = xpp.next();
				}
				catch(IOException e)
				{
					e.printStackTrace();
					break;
				}
			}
		}
		catch(XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch(ArrayIndexOutOfBoundsException e)
		{
			e.printStackTrace();
		}
		return folderList;
	}

	/**
	 * Favourite IDs and viewed times for dbID are copied out of two cursors and both cursors are
	 * closed before the XML is read, so the parse loop needs no database access. Each ZVIEW start
	 * tag yields one ReportViewModel. Because the CREATEDTIME check looks up ID by name, attribute
	 * order does not matter: ID "v1" mapped to "100" ends with viewedTime "100" either way.
	 */
	public List<ReportViewModel> pasrViewsList(String response, String dbID)
	{
		List<ReportViewModel> viewList = new ArrayList<ReportViewModel>();
		List<String> favList = new ArrayList<String>();
		HashMap<String, String> tableViewMap = new HashMap<String, String>();
		// On an empty cursor moveToFirst leaves it after the last row, so the copy loops below add
		// nothing.
		Cursor favCursor = CursorUtil.instance.getFavortiesViewsCursor(dbID);
		Cursor tableViewCursor = CursorUtil.instance.getViewTimeViewsCursor(dbID);
		int idCol = favCursor.getColumnIndex("tableID");
		int viewidCol = tableViewCursor.getColumnIndex("tableID");
		int timeCol = tableViewCursor.getColumnIndex("viewedTime");
		favCursor.moveToFirst();
		while(!favCursor.isAfterLast())
		{
			favList.add(favCursor.getString(idCol));
			favCursor.moveToNext();
		}
		favCursor.close();
		tableViewCursor.moveToFirst();
		while(!tableViewCursor.isAfterLast())
		{
			// If tableID repeats, the later row's viewedTime wins.
			tableViewMap.put(tableViewCursor.getString(viewidCol), tableViewCursor.getString(timeCol));
			tableViewCursor.moveToNext();
		}
		tableViewCursor.close();
		try
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			xpp = factory.newPullParser();
			xpp.setInput(new StringReader(response));

			int eventType = xpp.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				ReportViewModel viewModel = new ReportViewModel();
				if(eventType == XmlPullParser.START_TAG && "ZVIEW".equals(xpp.getName()))
				{
					int n = xpp.getAttributeCount();
					for(int i = 0; i < n; i++)
					{
						String attrName = xpp.getAttributeName(i);
						String attrValue = xpp.getAttributeValue(i);

						if("ID".equals(attrName))
						{
							viewModel.setId(attrValue);
							if(favList.contains(attrValue))
								viewModel.setIsFav(1);
							if(tableViewMap.containsKey(attrValue))
								viewModel.setViewedTime(tableViewMap.get(attrValue));
						}
						else if("TABLE_NAME".equals(attrName))
						{
							viewModel.setName(attrValue);
						}
						else if("TABLE_TYPE".equals(attrName))
						{
							viewModel.setType(attrValue);
						}
						else if("TABLE_SUB_TYPE".equals(attrName))
						{
							viewModel.setSubType(Integer.valueOf(attrValue));
						}
						else if("REMARKS".equals(attrName))
						{
							viewModel.setDescription(attrValue);
						}
						else if("PARENTVIEWID".equals(attrName))
						{
							viewModel.setParentViewId(attrValue);
						}
						else if("FOLDERID".equals(attrName))
						{
							viewModel.setFolderId(attrValue);
						}
						else if("CREATEDTIME".equals(attrName))
						{
							// CREATEDTIME is used as viewed time only when the cursor holds no
							// viewed time for this ID.
							if(!tableViewMap.containsKey(xpp.getAttributeValue(null, "ID")))
								viewModel.setViewedTime(attrValue);
						}
						else if("LASTMODIFIEDTIME".equals(attrName))
						{
							viewModel.setLastModifiedTime(attrValue);
						}
						// This runs once per attribute, so a ZVIEW with no attributes keeps no
						// dbId.
						viewModel.setDbId(dbID);
					}
					viewList.add(viewModel);
				}
				try
				{
					eventType = xpp.next();
				}
				catch(IOException e)
				{
					e.printStackTrace();
					break;
				}
			}
		}
		catch(XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch(IndexOutOfBoundsException e)
		{
			e.printStackTrace();
		}
		return viewList;
	}

	/**
	 * Static, with its own local parser, so it never touches the xpp field. Favourite database IDs
	 * for isShared are read first. Each ZCATALOG or SHAREDDBLIST start tag then becomes a
	 * Database, with isFav set to 1 when its ID is a favourite.
	 */
	public static ArrayList<Database> parseDbList(String resultXml, boolean isShared)
	{
		ArrayList<Database> creatlogList = new ArrayList<Database>();
		ArrayList<String> favList = new ArrayList<>();
		Cursor favCursor = CursorUtil.instance.getFavoritesDBsCursor(isShared);
		int idCol = favCursor.getColumnIndex("dbID");
		favCursor.moveToFirst();
		while(!favCursor.isAfterLast()){
			favList.add(favCursor.getString(idCol));
			favCursor.moveToNext();
		}
		favCursor.close();
		XmlPullParser xpp;
		try
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			xpp = factory.newPullParser();
			xpp.setInput(new StringReader(resultXml));
			int eventType = xpp.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				Database databaseModel = new Database();
				if(eventType == XmlPullParser.START_TAG)
				{
					String tableName = xpp.getName();
					if("ZCATALOG".equals(tableName) || "SHAREDDBLIST".equals(tableName))
					{
						int n = xpp.getAttributeCount();
						for(int i = 0;i < n; i++)
						{
							String attrName = xpp.getAttributeName(i);
							String attrValue = xpp.getAttributeValue(i);
							if(attrName.equals("ID"))
							{
								databaseModel.setDbId(attrValue);
								if(favList.contains(attrValue))
									databaseModel.setIsFav(1);
							}
							else if(attrName.equals("TABLE_CAT"))
							{
								databaseModel.setDbName(attrValue);
							}
							else if(attrName.equals("CREATEDTIME"))
							{
								databaseModel.setCreatedTime(attrValue);
							}
							else if(attrName.equals("REMARKS"))
							{
								databaseModel.setRemarks(attrValue);
							}
							else if(attrName.equals("IS_DEFAULT"))
							{
								if("SHAREDDBLIST".equals(tableName) || "ZCATALOG".equals(tableName))
								{
									// A case-insensitive "true" gives 1; any other value, "1"
									// included, gives 0.
									int isDefault = Boolean.valueOf(attrValue) ? 1 : 0;
									databaseModel.setIsDefault(isDefault);
								}
								else
								{
									databaseModel.setIsDefault(Integer.valueOf(attrValue));
								}
							}
							else if(attrName.equals("OWNER_ZUID"))
							{
								databaseModel.setOwnerZUID(attrValue);
							}
						}
						creatlogList.add(databaseModel);
					}
				}
				try
				{
					eventType = xpp.next();
				}
				catch(IOException e)
				{
					e.printStackTrace();
					break;
				}
			}
		}
		catch(XmlPullParserException e)
		{
			e.printStackTrace();
		}
		return creatlogList;
	}

	/**
	 * Reads user.zuid, user.fullname and the first entry of user.emails from a JSON reply;
	 * optString yields empty strings for missing keys. Any exception, such as invalid JSON or a
	 * missing user object, is reported to JAnalyticsUtil as non-fatal, and the partly filled
	 * details are returned.
	 */
	public UserDetails wlparseUserDetails(String serverResult)
	{
		UserDetails details = new UserDetails();
		try 
		{
			JSONObject json = new JSONObject(serverResult);
			JSONObject userObj = json.optJSONObject("user");
			details.setZuId(userObj.optString("zuid"));
			details.setFullName(userObj.optString("fullname"));
			JSONArray emailArr = userObj.optJSONArray("emails");
			if(emailArr != null)
				if(emailArr.length() > 0)
				{
					JSONObject emailObj = emailArr.optJSONObject(0);
					details.setEmailAddress(emailObj.optString("email"));
				}
		}
		catch (Exception e)
		{
			JAnalyticsUtil.setNotFatalException(e);
		}
		return details;
	}

	/**
	 * Keeps the latest TEXT event in text and assigns it when a known element closes. Example:
	 * <zuid>42</zuid> gives TEXT "42" and then END_TAG zuid, so setZuId("42") runs. The email
	 * fields are set only after the loop, so an XmlPullParserException leaves them unset.
	 */
	public UserDetails parseUserDetails(String serverResult)
	{
		LinkedList<String> emailList = new LinkedList<String>();
		UserDetails details = new UserDetails();
		try
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser newParser = factory.newPullParser();
			newParser.setInput(new StringReader(serverResult));
			String text = null;
			int eventType = newParser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				String tagName = newParser.getName();
				if(eventType == XmlPullParser.TEXT)
				{
					text = newParser.getText();
				}
				else if(eventType == XmlPullParser.END_TAG)
				{
					if("email".equals(tagName))
					{
						emailList.add(text);
					}
					else if("zuid".equals(tagName))
					{
						details.setZuId(text);
					}
					else if("fullname".equals(tagName))
					{
						details.setFullName(text);
					}
					else if("servertimezone".equals(tagName))
					{
						details.setServerTimeZone(text);
					}
					else if("serverlocale".equals(tagName))
					{
						details.setServerLocale(text);
					}
					else if("usertimezone".equals(tagName))
					{
						details.setUserTimeZone(text);
					}
					else if("userlocale".equals(tagName))
					{
						details.setUserLocale(text);
					}
					else if("username".equals(tagName))
					{
						details.setUserName(text);
					}
				}
				try
				{
					eventType = newParser.next();
				}
				catch(IOException e)
				{
					//Not Supposed to happen
				}
			}
			details.setEmailAddressList(emailList);
			// The first collected email becomes the primary address; peekFirst gives null when
			// none was found.
			details.setEmailAddress(emailList.peekFirst());
		}
		catch(XmlPullParserException e)
		{
		}
		return details;
	}


	/**
	 * Returns the text of the last message element, or null if none appears before END_DOCUMENT or
	 * parsing fails first. nextText moves the parser to that element's end tag, and the next()
	 * that follows continues from there.
	 */
	public String parseShareResponse(String serverResult)
	{
		String value = null;
		try
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser newParser = factory.newPullParser();
			newParser.setInput(new StringReader(serverResult));
			int eventType = newParser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				String tagName = newParser.getName();
				if(eventType == XmlPullParser.START_TAG && "message".equals(tagName))
				{
					value = newParser.nextText();
				}
				eventType = newParser.next();
			}
		}
		catch(XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * The response field holds a JSON string that is parsed a second time; its error object's
	 * message is returned, or null when that message is missing or empty. Example:
	 * {"response":"{\"error\":{\"message\":\"Denied\"}}"} gives "Denied". Invalid JSON at either
	 * level throws JSONException to the caller.
	 */
	public String parseErrorResponse(String serverResult) throws JSONException
	{
		JSONObject json = new JSONObject(serverResult);
		String response = json.optString("response");
		json = new JSONObject(response);
		json = json.optJSONObject("error");
		// optJSONObject returns null for a missing key, so this line needs the error object to be
		// present.
		String errorResponse = json.toString();
		json = new JSONObject(errorResponse);
		String message = json.optString("message");
		return message != null && !TextUtils.isEmpty(message) ? message : null;
	}
}
