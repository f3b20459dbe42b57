/*
 * Public-field record holding a special category's code, name and creation time.
 */
package jp.co.solnevan.hotpeppertablet.dto;

public class SpecialCategory {
    public String code;
    public String name;
	public long createDate;
}
