package com.pelviza.commons.database;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 分页类
 *
 */
public class Page {
	/**
	 * 下一页
	 */
	private boolean hasnext = false;
	/**
	 * 上一页
	 */
	private boolean hasprev = false;
	/**
	 * 总的记录数
	 */
	private int total = 0;//总记录数
	
	private BigDecimal amount;

	/**
	 * 页号
	 */
	private int index = 0;//当前页
	
	/**
	 * 总的页数
	 */
	private int total_page = 0;//总页数
	
	/**
	 * 当前页开始行
	 */
	private int start = 0;
	/**
	 * 当前页结束行
	 */
	private int end = 0;
	
	/**
	 * 当前页带有的记录数
	 */
	private int pagesize = 0;
	
	/**
	 * 当前页的查询数据内容
	 */
	private List list;

	public Page(int totals, int spage, int pagesize, List list) {
		total = totals;
		this.list = list;
		
		try{
			this.pagesize = pagesize >=0?pagesize:0;
		}catch(Exception e){
			e.printStackTrace();
		}			
		try{
			// The page number is kept only when there are more rows than one page holds. Otherwise
			// it becomes 0, which start treats as page 1.
			index = spage >=0&&total>this.pagesize?spage:0;
		}catch(Exception e){
			e.printStackTrace();
		}	
		try{
			// A pagesize of 0 (or below, kept as 0) throws here. The exception is caught, leaving
			// total_page, start and end at 0 and both flags false.
			total_page = totals /this.pagesize;
			// Rounds up: 25 rows at 10 per page give 3 pages.
			total_page = totals % this.pagesize!=0?total_page+1:total_page;
			index = total_page<index?total_page:index;
	
			// Page 3 at size 10 starts at row 21 and ends at 30. end is not cut to total.
			start = index<=1?1:(index - 1) * pagesize + 1;	
			end = start + pagesize - 1;
			
			if(start>pagesize){
				hasprev = true;				
			}
			
			// With 25 rows at 10 per page, page 2 (start 11 ≤ 15) has a next page and page 3
			// (start 21) does not.
			if(start <= (total-pagesize) && total>pagesize){				
				hasnext = true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}	
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}
	
	public boolean getHasnext() {
		return hasnext;
	}

	public boolean getHasprev() {
		return hasprev;
	}

	public int getIndex() {
		return index;
	}

	public int getPagesize() {
		return pagesize;
	}
	
	public java.util.List getList() {
		return list;
	}

	public int getTotal() {
		return total;
	}

	public int getTotal_page() {
		return total_page;
	}

	public String getAmount() {
		// Needs setAmount first. The value is rounded half up to two decimals, and the rescaled
		// value replaces the stored one.
		amount=amount.setScale(2, RoundingMode.HALF_UP);
		return amount.toString();
	}
	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}
	
}
