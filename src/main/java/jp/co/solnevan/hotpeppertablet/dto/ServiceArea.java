/*
 * Public-field record holding a service area's code, name, largeServiceArea value, creation time
 * and count.
 */
package jp.co.solnevan.hotpeppertablet.dto;

public class ServiceArea {
    public String code;
    public String name;
	public String largeServiceArea;
	public long createDate;
	public int cnt;
}
