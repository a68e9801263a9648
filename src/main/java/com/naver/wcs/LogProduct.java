package com.naver.wcs;

/**
 * One product of an order, written by LogParam.getOrder into the order's JSON.
 */
public class LogProduct {

	private String pid;
	private String name;
	private int cnt;
	private double price;

	/**
	 * cnt and price reach the order JSON as given, so a price of 12 is written as 12.0.
	 */
	public LogProduct(String pid, String name, int cnt, double price) {
		this.pid = pid;
		this.name = name;
		this.cnt = cnt;
		this.price = price;
	}

	public String getPid() {
		return pid;
	}

	public String getName() {
		return name;
	}

	public int getCnt() {
		return cnt;
	}

	public double getPrice() {
		return price;
	}
}
