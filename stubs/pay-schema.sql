-- Small PAY schema for the Oracle stand-in (H2 in Oracle mode), run after oracle-dictionary.sql:
-- the table PC_CHANNEL_LIST with column comments and rows, the view PC_CHANNEL_VIEW, and the
-- procedures PAY_ORDER_CREATE, PAY_ORDER_QUERY and PAY_ORDER_REFUND as the dictionary describes them. It leaves the
-- connection in schema PAY, as if connected as PAY. Safe to run on every connection.
CREATE SCHEMA IF NOT EXISTS PAY;
CREATE TABLE IF NOT EXISTS PAY.PC_CHANNEL_LIST(CHANNEL_ID NUMBER(10) PRIMARY KEY,
	CHANNEL_NAME VARCHAR2(64), FEE_RATE NUMBER(6,4));
COMMENT ON COLUMN PAY.PC_CHANNEL_LIST.CHANNEL_ID IS 'Channel id';
COMMENT ON COLUMN PAY.PC_CHANNEL_LIST.CHANNEL_NAME IS 'Channel name';
COMMENT ON COLUMN PAY.PC_CHANNEL_LIST.FEE_RATE IS 'Fee rate per payment';
MERGE INTO PAY.PC_CHANNEL_LIST KEY(CHANNEL_ID) VALUES (1, 'bank card', 0.006), (2, 'wallet', 0.004),
	(3, 'prepaid card', 0.01);
CREATE OR REPLACE VIEW PAY.PC_CHANNEL_VIEW AS SELECT CHANNEL_ID, CHANNEL_NAME FROM PAY.PC_CHANNEL_LIST;

MERGE INTO SYS.USER_OBJECTS KEY(OBJECT_NAME, OBJECT_TYPE) VALUES
	('PAY_ORDER_CREATE', 'PROCEDURE', 'VALID'), ('PAY_ORDER_QUERY', 'PROCEDURE', 'VALID'),
	('PAY_ORDER_REFUND', 'PROCEDURE', 'VALID');
MERGE INTO SYS.USER_ARGUMENTS KEY(OBJECT_NAME, POSITION) VALUES
	('PAY_ORDER_CREATE', 'P_MERCHANT_ID', 1, 'VARCHAR2', 'IN'),
	('PAY_ORDER_CREATE', 'P_AMOUNT', 2, 'NUMBER', 'IN'),
	('PAY_ORDER_CREATE', 'P_RET_CODE', 3, 'VARCHAR2', 'OUT'),
	('PAY_ORDER_CREATE', 'P_ORDER_ID', 4, 'NUMBER', 'OUT'),
	('PAY_ORDER_QUERY', 'P_ORDER_ID', 1, 'NUMBER', 'IN'),
	('PAY_ORDER_QUERY', 'P_RET_CODE', 2, 'VARCHAR2', 'OUT'),
	('PAY_ORDER_QUERY', 'P_STATUS', 3, 'VARCHAR2', 'OUT'),
	('PAY_ORDER_REFUND', 'P_AMOUNT', 2, 'NUMBER', 'IN/OUT'),
	('PAY_ORDER_REFUND', 'P_ORDER_ID', 1, 'NUMBER', 'IN'),
	('PAY_ORDER_REFUND', 'P_RET_CODE', 3, 'VARCHAR2', 'OUT');
MERGE INTO SYS.USER_SOURCE KEY(NAME, LINE) VALUES
	('PAY_ORDER_CREATE', 'PROCEDURE', 1, 'procedure pay_order_create('),
	('PAY_ORDER_CREATE', 'PROCEDURE', 2, '  p_merchant_id in varchar2, -- merchant id'),
	('PAY_ORDER_CREATE', 'PROCEDURE', 3, '  p_amount in number, -- order amount'),
	('PAY_ORDER_CREATE', 'PROCEDURE', 4, '  p_ret_code out varchar2, -- result code, 0 is success'),
	('PAY_ORDER_CREATE', 'PROCEDURE', 5, '  p_order_id out number -- new order id'),
	('PAY_ORDER_CREATE', 'PROCEDURE', 6, ') is'),
	('PAY_ORDER_CREATE', 'PROCEDURE', 7, 'begin'),
	('PAY_ORDER_CREATE', 'PROCEDURE', 8, '  select pay_order_seq.nextval, ''0'' into p_order_id, p_ret_code from dual;'),
	('PAY_ORDER_CREATE', 'PROCEDURE', 9, 'end pay_order_create;'),
	('PAY_ORDER_QUERY', 'PROCEDURE', 1, 'procedure pay_order_query('),
	('PAY_ORDER_QUERY', 'PROCEDURE', 2, '  p_order_id in number, -- order id'),
	('PAY_ORDER_QUERY', 'PROCEDURE', 3, '  p_ret_code out varchar2, -- result code, 0 is success'),
	('PAY_ORDER_QUERY', 'PROCEDURE', 4, '  p_status out varchar2 -- order status'),
	('PAY_ORDER_QUERY', 'PROCEDURE', 5, ') is'),
	('PAY_ORDER_QUERY', 'PROCEDURE', 6, 'begin'),
	('PAY_ORDER_QUERY', 'PROCEDURE', 7, '  select ''NEW'', ''0'' into p_status, p_ret_code from dual;'),
	('PAY_ORDER_QUERY', 'PROCEDURE', 8, 'end pay_order_query;'),
	('PAY_ORDER_REFUND', 'PROCEDURE', 1, 'procedure pay_order_refund('),
	('PAY_ORDER_REFUND', 'PROCEDURE', 2, '  p_order_id in number, -- order id'),
	('PAY_ORDER_REFUND', 'PROCEDURE', 3, '  p_amount in out number, -- amount asked, the amount refunded on return'),
	('PAY_ORDER_REFUND', 'PROCEDURE', 4, '  p_ret_code out varchar2 -- result code, 0 is success'),
	('PAY_ORDER_REFUND', 'PROCEDURE', 5, ') is'),
	('PAY_ORDER_REFUND', 'PROCEDURE', 6, 'begin'),
	('PAY_ORDER_REFUND', 'PROCEDURE', 7, '  select least(p_amount, amount), ''0'' into p_amount, p_ret_code from pay_order where order_id = p_order_id;'),
	('PAY_ORDER_REFUND', 'PROCEDURE', 8, 'end pay_order_refund;');
SET SCHEMA PAY;
SET SCHEMA_SEARCH_PATH PAY, SYS;
