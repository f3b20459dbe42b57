/*
 * Plain railway record: code, name, service area, ensenCode, creation date, count.
 */
package jp.co.solnevan.hotpeppertablet.dto;

/**
 * Railwayテーブルのレコード
 *
 */
public class Railway {
	public String code;

	public String name;

	public String serviceArea;

    public int ensenCode;

	public long createDate;

    public int cnt;
}
