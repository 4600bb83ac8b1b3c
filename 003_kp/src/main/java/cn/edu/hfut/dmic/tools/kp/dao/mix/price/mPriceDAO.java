/*
 * Merges pending rows of product_price_info into yearly price tables by running one worker per
 * product name. The `task` counts rows with MixStatus 0, loads category, alias and product
 * lookups, opens two JDBC connections, then queues an mPriceThread for each distinct ProductName
 * on a 20-thread WorkQueue. The workers call back into the synchronized getProductID, getinsertID
 * and incCount, which share the product cache, the per-year ID counters and the progress count.
 * The task polls the queue and reports proCount against totalCount until the work ends or is
 * cancelled, then closes the queue and both connections.
 */
package cn.edu.hfut.dmic.tools.kp.dao.mix.price;

import cn.edu.hfut.dmic.tools.df.TextSimilarity;
import cn.edu.hfut.dmic.tools.kp.dao.SQLInit;
import cn.edu.hfut.dmic.tools.kp.service.WorkQueue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import javafx.concurrent.Task;

public class mPriceDAO {
	private int totalCount;
	private int proCount = 0; 
	/**
	 * Next target ID per year string, seeded from MAX(ID) of that year's table on first use.
	 */
	private HashMap<String, Integer> priceIDs = new HashMap<String, Integer>();
	
	private final int threadNum = 20;
	private WorkQueue workQueue;
	
	private Map<String, String> productCategory = new HashMap<String, String>();
	private Map<String, String> product = new HashMap<String, String>();
	/**
	 * For each character, how many times it occurs across all category names and aliases;
	 * calWeight turns these counts into weights.
	 */
	private Map<Character, Integer> IDF = new HashMap<Character, Integer>();
	
	private Connection connweb;
	private  Connection conn;
	
	public mPriceDAO() {
		// Counted once here; a zero count makes the task return at once.
		totalCount = this.getDataCount();
		proCount = 0;
	}
	
	public Task task = new Task<Void>() {
		@Override
		protected Void call() throws Exception {
			// With nothing pending, the task reports completion without opening connections, and
			// the percentage at the progress update never divides by zero.
			if(totalCount == 0) {
				succeeded();
				updateProgress(0, 0);
				updateTitle("0(100%)");
				return null;
			}
			// Must run before any worker starts, because getProductID and calWeight read the maps
			// it fills.
			initProduct();
			
			Class.forName("com.mysql.jdbc.Driver");
			
			connweb = DriverManager.getConnection(SQLInit.getHuinongWeb(),SQLInit.getDesUserName(), SQLInit.getDesPassword());
			conn = DriverManager.getConnection(SQLInit.getHuinong(),SQLInit.getSrcUserName(), SQLInit.getSrcPassword());
			
			workQueue = new WorkQueue(threadNum);
			
			// Grouping by name gives each product to exactly one worker, so all its rows are
			// handled by one thread.
			String sql = "SELECT DISTINCT  ProductName FROM  product_price_info WHERE MixStatus = '0' ";
			Statement stat = conn.createStatement();
			ResultSet rs = stat.executeQuery(sql);
			while (rs.next()) {
				mPriceThread mpt = new mPriceThread();
				mpt.init(mPriceDAO.this, rs.getString("ProductName"));
				workQueue.execute(mpt);
			}
			rs.close();
			stat.close();
			//取消线程
			boolean finished;
			do {
				// Read before the update, so the last update comes after every worker has finished.
				finished = workQueue.isAllTaskFinish();
				updateProgress(proCount, totalCount);
				// Integer percentage, e.g. 250 of 1000 rows gives "250(25%)".
				updateTitle(proCount + "(" + proCount * 100 / totalCount + "%)");
				if (isCancelled()) {
					// Workers are stopped before the connections they use are closed.
					workQueue.stopAllThreads();
					workQueue.close();
					conn.close();
					connweb.close();
					return null;
				}
			} while (!finished);
			
			workQueue.close();
			conn.close();
			connweb.close();
			
			return null;
		}
	};
	
	
	
	/**
	 * Maps category names to IDs, then each alias to its category's ID, then product names to
	 * ProIDs. Any exception is printed and leaves the maps partly filled.
	 */
	public void initProduct(){
		try{
			String sql;
			ResultSet rs;
			//productcategory
			sql = "select CategoryID,CategoryName from category3";
			Statement stmt = SQLInit.createWebConnect().createStatement();
			rs = stmt.executeQuery(sql);
			while(rs.next()){
				String name = rs.getString("CategoryName");
				String id = rs.getString("CategoryID");
				productCategory.put(name, id);
				calcIDF(name);
			}
			rs.close();
			sql = "select CategoryName,CategoryAlias from category_alias";
			rs = stmt.executeQuery(sql);
			while(rs.next()){
				String name = rs.getString("CategoryName");
				String alias = rs.getString("CategoryAlias");
				// An alias whose CategoryName is not in category3 gets a null ID, which
				// getProductID treats as no category.
				productCategory.put(alias, productCategory.get(name));
				calcIDF(alias);
			}
			rs.close();
			//product
			sql = "select ProID,ProName from product_name";
			rs = stmt.executeQuery(sql);
			while(rs.next()){
				String name = rs.getString("ProName");
				String id = rs.getString("ProID");
				product.put(name, id);
			}
			rs.close();
			stmt.close();
			SQLInit.closeWebConnect();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Synchronized, as the workers call it at once and share the maps and the connection.
	 */
	public synchronized String getProductID (String productName){
		if(!product.containsKey(productName)){
			String categoryid = "";
			String category = "";
			if(productCategory.containsKey(productName)){
				categoryid = productCategory.get(productName);
				category = productName;
			}else{
				double sim = 0;
				double s;
				// Only a strictly higher score replaces the pick, so when every score is 0 the
				// category stays empty and "" is returned.
				for(String name : productCategory.keySet()){
					s = TextSimilarity.cosSimilarity(this.calWeight(name), this.calWeight(productName));
					if (s > sim) {
						category = name;
						categoryid=productCategory.get(category);
						sim = s;
					}
				}
			}
			if(categoryid==null || categoryid.isEmpty()){
				return "";
			}
			String sql="insert into product_name (ProName,Category1ID,Category2ID,Category3ID) "
					+ "values(?,?,?,?)";
			try {
				PreparedStatement statement=connweb.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
				statement.setString(1, productName);
				// Category levels are prefixes of the ID, e.g. "0102003" gives "01" and "01020".
				// IDs shorter than five characters throw StringIndexOutOfBoundsException, which
				// the SQLException handler does not catch.
				statement.setString(2, categoryid.substring(0, 2));
				statement.setString(3, categoryid.substring(0, 5));
				statement.setString(4, categoryid);
				statement.executeUpdate();
				ResultSet rs = statement.getGeneratedKeys();
				if(rs .next()){
					// The generated key replaces the category ID; if the insert fails or returns
					// no key, the category ID itself is cached and returned.
					categoryid=rs.getString(1);
				}
				rs.close();
				statement.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			product.put(productName, categoryid);
			return categoryid;
			
		}else{
			return product.get(productName);
		}
	}
	
	/**
	 * Returns 0 when the query fails, which the task treats as nothing to do.
	 */
	public int getDataCount() {
		try {
			String sql = "SELECT COUNT(1) FROM product_price_info WHERE mixstatus=0";
			Statement stmt = SQLInit.createConnect().createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			if (rs.next()) {
				totalCount = rs.getInt(1);
			}
			rs.close();
			stmt.close();
			SQLInit.closeConnect();
			return totalCount;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}



	/**
	 * Example: MAX(ID) of 120 gives 121, and later calls give 122, 123 and so on. On an empty
	 * table getInt reads NULL as 0, so the first ID is 1. If the query fails, 1 is returned and
	 * nothing is cached.
	 */
	public synchronized int getinsertID(String year){
		int count = 1;
		if (priceIDs.containsKey(year)) {
			count = priceIDs.get(year);
			count ++;
			priceIDs.put(year, count);
		} else {
			try {
				String sql = "SELECT MAX(ID) FROM " + priceTable(year);
				Statement stmt2 = SQLInit.createWebConnect().createStatement();
				ResultSet rs2 = stmt2.executeQuery(sql);
				if (rs2.next()) {
					count = rs2.getInt(1);
				} else {
					count = 0;
				}
				count++;
				priceIDs.put(year, count);
				rs2.close();
				stmt2.close();
				SQLInit.closeWebConnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return count;
	}
	

	public synchronized void incCount(){
		proCount++;
	}
	
	/**
	 * Doubling backquotes keeps the year inside the quoted identifier; "2015" gives
	 * `product_price_2015`.
	 */
	private static String priceTable(String year) {
		return "`product_price_" + year.replace("`", "``") + "`";
	}
	
	/**
	 * A character repeated within one name is counted once per occurrence.
	 */
	public void calcIDF(String pro){
		for(int i=0; i< pro.length(); i++){
			if(IDF.containsKey(pro.charAt(i))){
				int count = IDF.get(pro.charAt(i));
				count ++;
				IDF.put(pro.charAt(i), count);
			}else{
				IDF.put(pro.charAt(i), 1);
			}
		}
	}
	
	/**
	 * Each distinct character of s gets ln(distinct characters known / its count). Characters
	 * never seen in a category name get 0.
	 */
	public Map<Character, Double> calWeight(String s){
		Map<Character, Double> map = new HashMap<Character, Double>();
		for(int i=0; i<s.length(); i++){
			char c = s.charAt(i);
			if(!map.containsKey(c)){
				if(!IDF.containsKey(c)){
					map.put(c, 0.0);
				}else{
					// The ratio is taken in floating point: with 40 distinct characters and a count
					// of 3 the weight is ln(40/3.0).
					map.put(c, Math.log((double) IDF.size()/IDF.get(c)));
				}
			}
		}
		
		return map;
	}
	
	
	public int getTotalCount(){
		return totalCount;
	}
	
	/**
	 * Null until the task has started running.
	 */
	public WorkQueue getWorkQueue(){
		return workQueue;
	}

}
