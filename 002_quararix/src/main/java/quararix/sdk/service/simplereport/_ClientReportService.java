/*
 * Wraps the remote "ClientReportService" so that each method sends its arguments through the
 * shared ClientConnector and unpacks the result into SDK beans. openQuery must come first: the
 * ClientReportView it returns carries the clientId, and every other method passes that id back so
 * the remote side can tell which opened query the call is for. Paged reading goes through
 * setRowsPerPage, then executeQuery for the row total, then getReportData or getRawReportData for
 * one page. Every JSON key is read with a get method, so a key missing from the reply throws
 * JSONException.
 */
package quararix.sdk.service.simplereport;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import quararix.sdk.ClientConnector;
import quararix.sdk.InvokeResult;

@Deprecated
public class _ClientReportService {
	/**
	 * Set once in the constructor and used by every method. It is never checked for null, so a
	 * null connector fails on the first call rather than at construction.
	 */
	protected ClientConnector connector;
	public _ClientReportService(ClientConnector connector) {
		this.connector=connector;
	}
	/**
	 * Expects a JSONObject reply with "clientId" and "reportBean", where the latter holds "params"
	 * and "fields" arrays. Both lists keep the order of the JSON arrays. Each listed key must be
	 * present in every element, or getString throws.
	 */
	public ClientReportView openQuery(String queryId){
		InvokeResult result=this.connector.remoteInvoke("ClientReportService", "openQuery", new Object[]{queryId});
		JSONObject jsonObject=(JSONObject)result.getResult();
		JSONObject jsonReportBean=jsonObject.getJSONObject("reportBean");
		JSONArray jsonParams=jsonReportBean.getJSONArray("params");
		List params=new ArrayList();
		for(int i=0;i<jsonParams.length();i++){
			JSONObject jsonParam=jsonParams.getJSONObject(i);
			Parameter param=new Parameter();
			param.setAlias(jsonParam.getString("alias"));
			param.setDefaultValue(jsonParam.getString("defaultValue"));
			param.setDesc(jsonParam.getString("desc"));
			param.setId(jsonParam.getString("id"));
			param.setName(jsonParam.getString("name"));
			param.setType(jsonParam.getString("type"));
			param.setComponentType(jsonParam.getString("componentType"));
			params.add(param);
		}
		ReportBean reportBean=new ReportBean();
		reportBean.setParams(params);
		JSONArray jsonFields=jsonReportBean.getJSONArray("fields");
		List fields=new ArrayList();
		for(int i=0;i<jsonFields.length();i++){
			JSONObject jsonField=jsonFields.getJSONObject(i);
			Field field=new Field();
			field.setAggregateMethod(jsonField.getString("aggregateMethod"));
			field.setAlias(jsonField.getString("alias"));
			field.setDataFormat(jsonField.getString("dataFormat"));
			field.setDataType(jsonField.getString("dataType"));
			field.setFormat(jsonField.getString("format"));
			field.setId(jsonField.getString("id"));
			field.setTempId(jsonField.getString("tempId"));
			fields.add(field);
		}
		reportBean.setFields(fields);
		ClientReportView view=new ClientReportView();
		view.setClientId(jsonObject.getString("clientId"));
		view.setReportBean(reportBean);
		return view;
	}
	public String getFunctionValue(String clientId, String func){
		InvokeResult result=this.connector.remoteInvoke("ClientReportService", "getFunctionValue", new Object[]{clientId,func});
		return (String)result.getResult();
	}
	public void setRowsPerPage(String clientId, int rowsPerPage){
		this.connector.remoteInvoke("ClientReportService", "setRowsPerPage", new Object[]{clientId,rowsPerPage});
	}
	/**
	 * The remote method called is "getTotalRows", and the reply is unboxed from Integer. A null
	 * reply throws NullPointerException, and a reply of any other type throws ClassCastException.
	 */
	public int executeQuery(String clientId){
		InvokeResult result=this.connector.remoteInvoke("ClientReportService", "getTotalRows", new Object[]{clientId});
		return (Integer)result.getResult();
	}
	/**
	 * The reply is an array whose element 0 is the matrix, and any later elements are ignored.
	 * Every cell is read as a string, so [[["a","1"],["b","2"]]] gives two rows of two strings.
	 */
	public ReportData getReportData(String clientId, int pageNum){
		InvokeResult result=this.connector.remoteInvoke("ClientReportService", "getReportData", new Object[]{clientId,pageNum});
		JSONArray jsonArray=(JSONArray)result.getResult();
		JSONArray jsonMatrix=jsonArray.getJSONArray(0);
		List matrix=new ArrayList();
		for(int i=0;i<jsonMatrix.length();i++){
			JSONArray jsonRow=jsonMatrix.getJSONArray(i);
			List row=new ArrayList();
			for(int j=0;j<jsonRow.length();j++){
				row.add(jsonRow.getString(j));
			}
			matrix.add(row);
		}
		ReportData data=new ReportData();
		data.setMatrix(matrix);
		return data;
	}
	public void removeFromSession(String clientId){
		this.connector.remoteInvoke("ClientReportService", "removeFromSession", new Object[]{clientId});
	}
	/**
	 * Like the other boolean methods here, it unboxes the reply as Boolean, so a null reply throws
	 * NullPointerException instead of giving false.
	 */
	public boolean setParamValue(String clientId, String paramId, String paramValue, String paramDisplayValue){
		InvokeResult result=this.connector.remoteInvoke("ClientReportService", "setParamValue", new Object[]{clientId,paramId,paramValue,paramDisplayValue});
		return (Boolean)result.getResult();
	}
	public boolean setOrderByType(String clientId, String fieldId, String orderType){
		InvokeResult result=this.connector.remoteInvoke("ClientReportService", "setOrderByType", new Object[]{clientId,fieldId,orderType});
		return (Boolean)result.getResult();
	}
	public boolean setFieldAggregate(String clientId, String fieldId, String aggregate){
		InvokeResult result=this.connector.remoteInvoke("ClientReportService", "setFieldAggregate", new Object[]{clientId,fieldId,aggregate});
		return (Boolean)result.getResult();
	}
	public List getFieldDistinctValues(String clientId, String fieldId){
		InvokeResult result=this.connector.remoteInvoke("ClientReportService", "getFieldDistinctValues", new Object[]{clientId,fieldId});
		JSONArray jsonArray=(JSONArray)result.getResult();
		List ret=new ArrayList();
		for(int i=0;i<jsonArray.length();i++){
			// Each element is a two-item array with the value at index 0 and the name at index 1,
			// so ["01","North"] gives value "01" and name "North".
			JSONArray jsonValue=(JSONArray)jsonArray.get(i);
			NameValuePair pair=new NameValuePair();
			pair.setValue(jsonValue.getString(0));
			pair.setName(jsonValue.getString(1));
			ret.add(pair);
		}
		return ret;
	}
	public boolean setAutoCondition(String clientId, String fieldId, String operator, String value){
		InvokeResult result=this.connector.remoteInvoke("ClientReportService", "setAutoCondition", new Object[]{clientId,fieldId,operator,value});
		return (Boolean)result.getResult();
	}
	/**
	 * Unlike getReportData, the reply array is the matrix itself, and each cell is a JSON object
	 * rather than a string. The "type" field picks the one typed field that is filled in. A cell
	 * whose type is none of those tested keeps only its type and display value.
	 */
	public ReportData getRawReportData(String clientId, int pageNum){
		InvokeResult result=this.connector.remoteInvoke("ClientReportService", "getRawReportData", new Object[]{clientId,pageNum});
		JSONArray jsonArray=(JSONArray)result.getResult();
		List list=new ArrayList();
		for(int i=0;i<jsonArray.length();i++){
			JSONArray jsonRow=jsonArray.getJSONArray(i);
			List row=new ArrayList();
			for(int j=0;j<jsonRow.length();j++){
				JSONObject jsonCell=jsonRow.getJSONObject(j);
				CellData cell=new CellData();
				String type=jsonCell.getString("type");
				cell.setType(type);
				cell.setDisplayValue(jsonCell.getString("displayValue"));
				if("DOUBLE".equals(type)){
					cell.setDoubleValue(jsonCell.getDouble("doubleValue"));
				}
				else if("INTEGER".equals(type)){
					cell.setIntValue(jsonCell.getInt("intValue"));
				}
				else if("STRING".equals(type)){
					cell.setStringValue(jsonCell.getString("stringValue"));
				}
				else if("DATE".equals(type)||"TIME".equals(type)||"DATETIME".equals(type)){
					// DATE, TIME and DATETIME share one layout: an object whose "time" field holds
					// epoch milliseconds, which is passed straight to java.util.Date.
					JSONObject dateValue=jsonCell.getJSONObject("dateValue");
					cell.setDateValue(new Date(dateValue.getLong("time")));
				}
				row.add(cell);
			}
			list.add(row);
		}
		ReportData reportData=new ReportData();
		reportData.setMatrix(list);
		return reportData;
	}
	/**
	 * Parses the reply the same way as getFieldDistinctValues, with [value, name] pairs.
	 */
	public List getParamStandbyValue(String clientId, String paramId){
		InvokeResult result=this.connector.remoteInvoke("ClientReportService", "getParamStandbyValue", new Object[]{clientId,paramId});
		JSONArray jsonArray=(JSONArray)result.getResult();
		List ret=new ArrayList();
		for(int i=0;i<jsonArray.length();i++){
			JSONArray jsonPair=jsonArray.getJSONArray(i);
			NameValuePair pair=new NameValuePair();
			pair.setValue(jsonPair.getString(0));
			pair.setName(jsonPair.getString(1));
			ret.add(pair);
		}
		return ret;
	}
	public String cloneQuery(String clientId, String parentNodeId, String name, String alias, String desc){
		InvokeResult result=this.connector.remoteInvoke("ClientReportService", "cloneQuery", new Object[]{clientId,parentNodeId,name,alias,desc});
		// A null reply makes the toString call throw NullPointerException.
		return ((String)result.getResult()).toString();
	}
	public void dump(String clientId, String reportId){
		this.connector.remoteInvoke("ClientReportService", "dump", new Object[]{clientId,reportId});
	}
	public boolean setCustomCondition(String clientId, CustomFilterDataBean filterData){
		// The filter bean goes into the argument array as an object, not as JSON, so how it
		// travels depends on the connector.
		InvokeResult result=this.connector.remoteInvoke("ClientReportService", "setCustomCondition", new Object[]{clientId,filterData});
		return (Boolean)result.getResult();
	}
	public void setClientConfig(String clientId, String clientConfig){
		this.connector.remoteInvoke("ClientReportService", "setClientConfig", new Object[]{clientId,clientConfig});
	}

}
