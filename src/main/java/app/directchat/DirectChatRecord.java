/*
 * Plain holder for one chat history row, filled either from the table or before an insert.
 */
package app.directchat;

public class DirectChatRecord {
    public String contactNumber;
    public String message;
    public short countryCode;
    public int appType;
    public String stamp;
    public int id;
}
