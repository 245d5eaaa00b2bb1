package com.pelviza.commons.database;

/**
 * One argument of a stored procedure, a row of sys.user_arguments filled by DBBeanUtil.rs2List.
 */
public class ProcArgument {

	private String argumentName;

	private String dataType;

	private String inOut;

	public String getArgumentName() {
		return argumentName;
	}

	public void setArgumentName(String argumentName) {
		this.argumentName = argumentName;
	}

	/**
	 * The argument name as a property name, e.g. P_MERCHANT_ID gives pMerchantId.
	 */
	public String getArgumentNameConvert() {
		return BeanCreator.convertName(argumentName, true);
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getInOut() {
		return inOut;
	}

	public void setInOut(String inOut) {
		this.inOut = inOut;
	}
}
