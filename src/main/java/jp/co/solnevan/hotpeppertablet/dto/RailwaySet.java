/*
 * Groups railways into three lists, jr, local and subway, each starting empty rather than null.
 */
package jp.co.solnevan.hotpeppertablet.dto;

import java.util.ArrayList;

/**
 * 鉄道名セット
 *
 */
public class RailwaySet {
    public ArrayList<Railway> jr = new ArrayList<>();
    public ArrayList<Railway> local = new ArrayList<>();
    public ArrayList<Railway> subway = new ArrayList<>();
}
