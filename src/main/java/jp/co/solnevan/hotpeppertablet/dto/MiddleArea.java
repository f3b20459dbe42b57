/*
 * Plain middle-area record: code, name, service area, creation date, count.
 */
package jp.co.solnevan.hotpeppertablet.dto;

/**
 * MIDDLE_AREAテーブルのレコード
 *
 */
public class MiddleArea {
	public String code;

	public String name;

	public String serviceArea;

	public long createDate;

    public int cnt;
}
