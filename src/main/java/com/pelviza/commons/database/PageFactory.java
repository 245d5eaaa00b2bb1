package com.pelviza.commons.database;

import java.math.BigDecimal;
import java.util.List;

/**
 * Builds Page objects for one query. Each getPage call reruns the count (and sum) before the page
 * query.
 */
public class PageFactory{
	private static final int PAGESIZE = 10;//默认的每页行数
	private static final int STARTINDEX = 1;//默认的开始页数
	private int index = STARTINDEX;//起始页
	private int pageSize = PAGESIZE;//每页行数
	private String SQL = "";//数据库查询语句
	private String fieldName=null ;//求和字段
	private String classname="";//查询结果的实体类别名字，它需要DB中的记录字段和所反映的实体类字段一致
	private Object[] param = null;//数据库查询的参数
	private boolean need = true;
	public int total =0;//总记录条
	public BigDecimal amount =new BigDecimal(0);//求和字段的合计
	
	private DBBean dbBean = null;
	
	/**
	 * 本工厂类用于构建特定查询的分页辅助对象
	 * 每次针对一个特定的查询条件，构建不同的辅助对象Pagefactory
	 * 
	 * @param SQL
	 * @param classname
	 * @param pageSize
	 */
public PageFactory(String SQL,String classname,int pageSize){		
	// Constructors without jndiPoolNo use pool 0. An empty fieldName means no sum is taken.
	this(0,SQL,"",classname,new Object[0],pageSize);
}


public PageFactory(String SQL,String fieldName,String classname,int pageSize){		
	this(0,SQL,fieldName,classname,new Object[0],pageSize);
}

/**
 * 
 * @param SQL
 * @param classname
 * @param param
 * @param pageSize
 */
public PageFactory(String SQL,String classname,Object[] param,int pageSize){		
	 this(0,SQL,"",classname,param,pageSize);
}

/**
 * 
 * @param SQL
 * @param fieldName
 * @param classname
 * @param param
 * @param pageSize
 */
public PageFactory(String SQL,String fieldName,String classname,Object[] param,int pageSize){		
	 this(0,SQL,fieldName,classname,param,pageSize);
}

public PageFactory(int jndiPoolNo,String SQL,String classname,Object[] param,int pageSize){		
	 this(jndiPoolNo,SQL,"",classname,param,pageSize);
}

public PageFactory(int jndiPoolNo,String SQL,String classname,int pageSize){		
	 this(jndiPoolNo,SQL,"",classname,new Object[0],pageSize);
}

public PageFactory(int jndiPoolNo,String SQL,String fieldName,String classname,int pageSize){		
	 this(jndiPoolNo,SQL,fieldName,classname,new Object[0],pageSize);
}

public PageFactory(int jndiPoolNo,String SQL,String fieldName,String classname,Object[] param,int pageSize){		
		this.pageSize = pageSize;
		this.SQL = SQL;
		this.classname = classname;
		this.fieldName = fieldName;
		this.param = param;		
		// -1 turns off the row-number wrapping, so the whole result is returned.
		if(pageSize==-1){//支持不分页
			need = false;
		}		
		dbBean = new DBBean(jndiPoolNo);
}

/**
 * 在这里，我们对分页切割进行控制(一页和多页)
 * @param need
 */
public void setNeed(boolean need) {
	this.need = need;
}
 
/**
 * 返回是指定页号的分页结果对象
 * @param index
 * @return
 */
public Page getPage(int index) {		
	// getList must run before the Page is built, since it refreshes total and amount.
	this.index = index;
	List list = getList();		
	Page page = new Page(total,index, pageSize,list);
	page.setAmount(amount);	
	return page;
}

/**
 * 将SQL语句打包成分页查询语句，例如：
 * select *  from  
 * (select TB.*,rownum as rn from (SQL) TB  where rownum<=end)
 * where rn>=start  
 * @param sql
 * @return
 */
private String wrapSql(String sql){
	// Page 3 at size 10 gives rows 21 to 30. An index of 0 or below gives an end under 1, so no
	// rows come back.
	int start=(index-1)*pageSize+1;
	int end = start+pageSize-1;
	// Oracle numbers ROWNUM as rows are returned, so the upper bound is applied inside and the
	// lower bound on the aliased rn outside. Filtering ROWNUM >= start directly would return
	// nothing.
	sql = need?"select *  from ( select tb.*, rownum as rn from ("+sql+")  tb  where rownum <="+end+")"+
	" where rn>="+start:sql;
   
	return sql;
}

/**
 * 取得当前页的记录列表，其条数无法作为是否还有分页结果的判断根据
 * 如果希望获取当前总记录，可以使用getTotal()方法
 * @return
 */
protected List getList(){	
	// A non-empty fieldName makes the count query also return the sum: count[0] is the row count
	// and count[1] the sum.
	if (fieldName != null && !"".equals(fieldName)) {
		String[] count = dbBean.getCountAndSum(SQL,param,fieldName);
		total = Integer.parseInt(count[0]);
		amount = new BigDecimal(count[1]);
	} else {
		total =Integer.parseInt(dbBean.getCount(SQL,param)) ;
	}
	// need is cleared for this query alone, so a later getPage on this factory wraps again once the
	// total grows. A total equal to pageSize still wraps.
	boolean savedNeed = need;
	if(total<pageSize){//总记录数比每页记录数小
		need = false;
	}
	String wrapsql = wrapSql(SQL);
	need = savedNeed;
	// Constructors default param to an empty array, so this null branch runs only when null is
	// passed in.
	if(param!=null){
		return dbBean.execQuerySQLgetObjects(wrapsql,classname,param);
	}else{
		return dbBean.execQuerySQLgetObjects(wrapsql,classname);				
	}
	
}


public static void main(String[] args) {
	DBBean dbBean = new DBBean();
	String[] param = new String[0];
	String count = dbBean.getCount("select * from pc_channel_list ",param);
	System.out.println("count="+count);
}

}
