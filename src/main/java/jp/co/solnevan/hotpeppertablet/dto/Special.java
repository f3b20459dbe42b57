/*
 * Public-field record holding a special's code, name, specialCategory value and creation time.
 */
package jp.co.solnevan.hotpeppertablet.dto;

public class Special {
    public String code;
    public String name;
	public String specialCategory;
	public long createDate;
}
