/*
 * Generates Java source text from database metadata. For a table or view it emits a bean with one
 * String field, setter and getter per column; for stored procedures it emits one class with a
 * method per procedure that calls it through DBBean. Generated lines accumulate in beanCode
 * through outCode, and warpClassCode then wraps them in a package and class declaration. The
 * column-comment map ht is refilled by setComments for each table and read by getComment, so it
 * must be loaded before that table's code is built. doBeanCreate and doProcCreate write the
 * results as .java files under a directory built from the package name.
 */
package com.pelviza.commons.database;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

/**
 * 
 * @describe bean类中的数据变量加get set方法。该类有Dao模式的设定在内。
 */
public class BeanCreator {
	/**
	 * Maps each lowercased column name to its lowercased comment, for the table currently being
	 * processed only.
	 */
	private Hashtable ht = new Hashtable();
	private DBBean db;
	/**
	 * Buffer for generated code. It holds bare member lines until warpClassCode replaces it with
	 * the complete class text.
	 */
	private String beanCode = "";
	public BeanCreator(DBBean db) {
		this.db = db;
	}
	
	/** 返回字段注释的Javadoc行，无注释时返回空串 */
	private String getComment(String field_name){
		String ret = "";
		if (ht.get(field_name) != null) {
			ret += "  /** " + ht.get(field_name).toString();
            ret += "  */";
		}
		return ret;
	}
	
	
	/**
	 * Loads the column comments for TableName. The name is uppercased to match the stored
	 * table_name, and single quotes are doubled so the name stays one SQL literal. Rows with a
	 * null column name or null comment are skipped.
	 */
	private void setComments(String TableName) throws Exception {
ResultSet rs_sys = null;
		// Clearing first keeps comments from a previously processed table off same-named columns
		// of this one.
		ht.clear();
		
		String sql_sys = "select * from sys.user_col_comments where table_name='"+TableName.toUpperCase().replace("'", "''")+"'";
		rs_sys = db.execQuerySQLgetResultSet(sql_sys);
		while(rs_sys.next()){
			if (rs_sys.getString("column_name") != null && rs_sys.getString("comments") != null) {
				String field_name = rs_sys.getString("column_name").toLowerCase();
				// Keys are the lowercased column names that proc looks up, and the comment text is
				// stored lowercased.
				ht.put(field_name, rs_sys.getString("comments").toLowerCase());
			}
		}
		db.disConnection();
	}
	
	/**
	 * Converts an underscore name to camel case, e.g. PAY_MERCHANT gives PayMerchant, or
	 * payMerchant when isProp is true. The character after each underscore is uppercased and the
	 * underscore is dropped. The name must be non-empty, and an underscore must not be its last
	 * character, or substring throws.
	 */
	public static String convertName(String name, boolean isProp) {
		String converted = isProp ? name.substring(0, 1).toLowerCase() : name.substring(0,1).toUpperCase();
		for (int i = 1; i < name.length(); i++) {
			String part = name.substring(i, i + 1);
			if ("_".equals(part)) {
				part = name.substring(i + 1, i + 2);
				converted += part.toUpperCase();
				// Moves i past the letter already consumed; without this, that letter would be
				// appended a second time in lower case.
				i++;
			} else {
				converted += part.toLowerCase();
			}
		}
		return converted;
	}

	/**
	 * setComments runs first so the column comments are in ht before getComment looks them up.
	 */
	private void proc(String TableName) throws Exception {
		setComments(TableName);
		// Only the result set's metadata is read here, and only column names are taken from it.
		ResultSet rs = db.execQuerySQLgetResultSet("select * from " + TableName);
		ResultSetMetaData metadata = rs.getMetaData();
		
		// Metadata column order sets the order of fields, setters and getters. Every column
		// becomes a String, whatever its SQL type.
		for (int i = 1; i <= metadata.getColumnCount(); i++) {
			String field_name = metadata.getColumnName(i).toLowerCase();
			// getComment returns "" for an uncommented column, and outCode still appends a line
			// break, so such a field gets an empty line above it.
			outCode(getComment(field_name));
			outCode(" private String "+convertName(field_name,true)+";");
		}
		
		outCode(" // setter ");
		for (int i = 1; i <=  metadata.getColumnCount(); i++) {
			String field_name = metadata.getColumnName(i).toLowerCase();
			String s_type = "String ";
			outCode(getComment(field_name));
			outCode(" public void set"+convertName(field_name,false)+"("+s_type+" "+convertName(field_name,true)+") {");
			outCode(" this."+convertName(field_name,true)+" = "+convertName(field_name,true)+";");
			outCode(" }");
		}
		
		outCode(" // getter ");
		for (int i = 1; i <=  metadata.getColumnCount(); i++) {
			String field_name = metadata.getColumnName(i).toLowerCase();
			String s_type = "String ";
			
			outCode(getComment(field_name));
			outCode(" public "+s_type+" get"+convertName(field_name,false)+"() {");
			outCode(" return this."+convertName(field_name,true)+";");
			outCode(" }");
		}
		db.disConnection();
	}
	
	private void outCode(String codeStr) {
		// Every generated line ends with "\n\r", the same terminator that warpClassCode uses.
		beanCode = beanCode + codeStr + "\n\r";
	}
	
	private void warpClassCode(String packageName, String dbObjectName, String className){
		this.warpClassCode(packageName, dbObjectName, className, "");
	}
	
	/**
	 * Builds the package line, then importStr, the class header and a no-arg constructor, followed
	 * by the existing beanCode and a closing brace. The result is stored back in beanCode, so a
	 * second call would wrap the text again.
	 */
	public void warpClassCode(String packageName, String dbObjectName, String className, String importStr){
		String classCode = "";
		classCode += "package " + packageName + ";\n\r";
		classCode += importStr;
		classCode += "public class " + className + "{\n\r";
		classCode += "public " + className + "(){\n\r }\n\r";
		classCode += beanCode;
		classCode += "}\n\r";
		beanCode = classCode;
	}
	
	public String createClassCode(String packageName, String tableName, String className){
		// Reset so that lines from a previous object do not carry into this class.
		beanCode = "";
		try {
			this.proc(tableName);
		} catch (Exception e) {
			// If proc fails, the error is printed, and any lines produced before the failure are
			// still wrapped and returned.
			e.printStackTrace();
		}
		this.warpClassCode(packageName, tableName, className);
		return beanCode;
	}
	
	public String[] getAllTable(String schemas) {
		schemas = schemas.toUpperCase();
		String sql_sys = "select table_name from sys.all_tables where owner=? ";
		// The table names are read back from db.getResult immediately after this query.
		db.execQuerySQL(sql_sys, new String[]{schemas});
		return db.getResult();
	}
	
	public String[] getAllProc(String schemas){
		schemas = schemas.toUpperCase();
		String sql_sys = "select t.object_name from sys.user_objects t where t.object_type='PROCEDURE'";
		// The query has no bind parameter, so an empty array is passed.
		db.execQuerySQL(sql_sys, new String[]{});
		return db.getResult();
	}
	
	public List getProcParam(String objName){
		// Ordering by position keeps the arguments in declaration order, which both the generated
		// signature and the ? placeholders rely on. Each row becomes a ProcArgument.
		String sql_sys = "select t.argument_name,t.data_type,t.in_out from sys.user_arguments t where t.object_name=? order by t.position";
		List list = db.execQuerySQLgetObjects(sql_sys, "com.pelviza.commons.database.ProcArgument", new String[]{objName});
		return list;
	}
	
	public Properties getCommentProp(String objName){
		objName = objName.toUpperCase();
		String sql_sys = "select trim(text) t from user_source where name =? order by line";
		db.execQuerySQL(sql_sys, new String[]{objName});
		String[] res = db.getResult();
		Properties prop = new Properties();
		// 每行源码的第一个词作为键，"--"之后的注释作为值
		for (int i = 0; i < res.length; i++) {
			String key = res[i].split(" ")[0];
			String value = "";
			// Because the test is > 0, a line that starts with "--" gets an empty value. For
			// example, "p_amt IN NUMBER, -- amount" gives key p_amt and value amount. Keys keep
			// the source's case, and a later line with the same first word replaces an earlier
			// one.
			if(res[i].indexOf("--")>0) 
				value = res[i].substring(res[i].indexOf("--")+2).trim();
			prop.setProperty(key, value);
		}
		return prop;
	}
	
	public String[] getAllView(String schemas) {
		schemas = schemas.toUpperCase();
		String sql_sys = "select view_name from sys.all_views where owner=? ";
		db.execQuerySQL(sql_sys, new String[]{schemas});
		return db.getResult();
	}
	
	public String[] getAllSynonym(String schemas) {
		schemas = schemas.toUpperCase();
		String sql_sys = "select synonym_name from sys.all_synonyms where owner=? ";
		db.execQuerySQL(sql_sys, new String[]{schemas});
		return db.getResult();
	}
	
	public String convertTableClassName(String tableName){
		// Same conversion as convertName without property style, so MY_TABLE becomes MyTable.
		return convertName(tableName,false);
	}
	
	public String convertViewClassName(String tableName){
		return convertName(tableName,false);
	}
	
	public String convertSynonymClassName(String tableName){
		return convertName(tableName,false);
	}
	
	public void doProcCreate(String dbname, String packageName, String fileDir, String className) {
		// The package path is appended directly, so fileDir must end with a separator: "out/" with
		// package a.b gives out/a/b/.
		fileDir = fileDir + packageName.replace(".", "/") + "/";
		String fileName = fileDir + className + ".java";
		
		String[] procName = getAllProc(dbname);
		// Each procedure's method is appended to beanCode in turn; beanCode is not cleared before
		// this loop.
		for(int i=0; i<procName.length; i++){
			this.createProcClassCode(procName[i]);
		}
		// The generated methods construct DBBean, so the class needs this import.
		String importStr = "import com.pelviza.commons.database.DBBean;\n";
		this.warpClassCode(packageName, "", className, importStr);
		//写文件
		try {
			java.io.File f = new java.io.File(fileDir);
			if(f.exists()==false){
				f.mkdirs();
			}
			// FileWriter replaces any existing file with the same name.
			java.io.FileWriter wr = new java.io.FileWriter(new java.io.File(fileName));
			wr.write(beanCode);
			wr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		System.out.println("Created Table JavaBean:"+fileName);
	}
	
	/**
	 * IN/OUT arguments are bound as inputs, like IN ones; their value is not read back.
	 * With a IN NUMBER, b IN VARCHAR2 and c OUT, the call is "call p(?,?,?)", param has 2 slots,
	 * and execProcess gets 2 and 1.
	 */
	public void createProcClassCode(String procName){
		List list = getProcParam(procName);
		List inList = new ArrayList();
		List outList = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			ProcArgument proc = (ProcArgument)list.get(i);
			if(proc.getInOut().startsWith("IN"))
				inList.add(proc);
			if(proc.getInOut().equals("OUT"))
				outList.add(proc);
		}
		// Comments are looked up by the lowercased argument name. When the key is missing,
		// getProperty returns null and the Javadoc shows "null".
		Properties prop = getCommentProp(procName);
		String tempstr = "";
		tempstr += "\t/**";
		for (int i = 0; i < list.size(); i++) {
			ProcArgument proc = (ProcArgument)list.get(i);
			if(proc.getInOut().startsWith("IN")){
				tempstr += "\n\t*@param "+proc.getArgumentNameConvert()+" "+prop.getProperty(proc.getArgumentName().toLowerCase());
			}
			if(proc.getInOut().equals("OUT"))
				tempstr += "\n\t*@return "+proc.getArgumentNameConvert()+" "+prop.getProperty(proc.getArgumentName().toLowerCase());
		}
		tempstr += "\n\t*/";
		// The method name is the procedure name in camel case, so GET_ORDER becomes getOrder.
		// NUMBER inputs become double parameters and all others become String.
		tempstr += "\n\tpublic String[] "+convertName(procName,true)+"(";
		for (int i = 0; i < inList.size(); i++) {
			ProcArgument proc = (ProcArgument)inList.get(i);
			if(proc.getDataType().equals("NUMBER"))
				tempstr += "double "+proc.getArgumentNameConvert();
			else
				tempstr += "String "+proc.getArgumentNameConvert();
			if(i!=inList.size()-1)
			 tempstr += ",";
		}
		tempstr += "){\n\t";
		tempstr += "DBBean dbBean = new DBBean();\n\t";
		tempstr += "String sql = \"call "+ procName +"(";
		// There is one placeholder for every argument, OUT ones included, so the call matches the
		// procedure's arity.
		for (int i = 0; i < list.size(); i++) {
			tempstr += "?";
			if(i!=list.size()-1)
			 tempstr += ",";
		}
		tempstr += ") \";\n\t";
		// Only inputs go into param, at indices 0 to n-1 in argument order. NUMBER values are
		// turned into text with String.valueOf, so 5 becomes "5.0".
		tempstr += "String param[] = new String["+inList.size()+"];\n\t";
		for (int i = 0; i < inList.size(); i++) {
			ProcArgument proc = (ProcArgument)inList.get(i);
			if(proc.getDataType().equals("NUMBER"))
				tempstr += "param["+i+"]"+"=String.valueOf("+proc.getArgumentNameConvert()+");\n\t";
			else
				tempstr += "param["+i+"]"+"="+proc.getArgumentNameConvert()+";\n\t";
		}
		tempstr += "try{\n\t\t";
		// The generated method prints any exception and still returns dbBean.getResult().
		tempstr += "dbBean.execProcess(sql, param, "+inList.size()+", "+outList.size()+");\n\t";
		tempstr += "}catch(Exception e) {\n\t\t";
		tempstr += "e.printStackTrace();\n\t";
		tempstr += "}\n\t";
		tempstr += "return dbBean.getResult();\n";
		tempstr += "}\n\t";
		this.outCode(tempstr);
	}
	
	
	/**
	 * 
	 * @param dbname 数据库名 
	 * @param packageName 包名
	 * @param fileDir 生成文件路径
	 */
	public void doBeanCreate(String dbname, String packageName, String fileDir) {
		//创建packge路径.
		fileDir = fileDir + packageName.replace(".", "/") + "/";
		System.out.println("Create dbobject starting .......path="+ fileDir);
		//生成Bean
		String[] tables = this.getAllTable(dbname);
		for (int i = 0; i < tables.length; i++) {
			String className = this.convertTableClassName(tables[i]);
			String fileName = fileDir + className + ".java";
			
			// createClassCode resets beanCode, so each file holds only its own object's class.
			String ClassCode = this.createClassCode(packageName, tables[i], className);
			//写文件
			try {
				java.io.File f = new java.io.File(fileDir);
				if(f.exists()==false){
					f.mkdirs();
				}
				java.io.FileWriter wr = new java.io.FileWriter(new java.io.File(fileName));
				wr.write(ClassCode);
				wr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			System.out.println("Created Table JavaBean:"+fileName);
		}
		//生成Bean
		String[] views = this.getAllView(dbname);
		for (int i = 0; i < views.length; i++) {
			String className = this.convertViewClassName(views[i]);
			String fileName = fileDir + className + ".java";
			
			String ClassCode = this.createClassCode(packageName, views[i], className);
			//写文件
			try {
				java.io.File f = new java.io.File(fileDir);
				if(f.exists()==false){
					f.mkdirs();
				}
				java.io.FileWriter wr = new java.io.FileWriter(new java.io.File(fileName));
				wr.write(ClassCode);
				wr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			System.out.println("Created View JavaBean:"+fileName);
		}
	}

	/**
	 * @param packageName 包名
	 * @param baseClassName 基类名
	 * @param fileDir 生成文件路径
	 */
	public void doBaseBeanCreate(String packageName, String baseClassName, String fileDir) {
		System.out.println("Create baseClass starting .......");
		// Unlike the other writers, this one does not append the package path to fileDir, so the
		// file goes directly into fileDir.
		String fileName = fileDir + baseClassName + ".java";
		
		String interfaceCode = "";
		
		interfaceCode += "package " + packageName + ";\n\r";
		interfaceCode += "public abstract class " + baseClassName + " {\n\r";
		interfaceCode += "}\n\r";
		
		try {
			java.io.File f = new java.io.File(fileDir);
			if(f.exists()==false){
				f.mkdirs();
			}
			java.io.FileWriter wr = new java.io.FileWriter(new java.io.File(fileName));
			wr.write(interfaceCode);
			wr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		System.out.println("Created baseClass:"+fileName);
	}
	
}
