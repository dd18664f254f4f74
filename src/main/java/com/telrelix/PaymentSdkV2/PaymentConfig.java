/*
 * Answers payment lookups for the SDK from one configuration tree. getInstance lazily creates a
 * single shared object, and loadConfigFile stores the callback and application context and fills
 * mConfigData through PaymentRdJson. The lookups turn numbers into map keys such as "charge_point"
 * plus an index. PaymentLogic sets the current charge point before using the current-point
 * methods. Adapter results return through InnerResult and go to the stored PaymentCb as a string
 * array.
 */
package com.telrelix.PaymentSdkV2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.telrelix.PaymentSdkV2.PaymentCfgData.PaymentOneCgPt;
import com.telrelix.PaymentSdkV2.PaymentCfgData.PaymentOneCgPtUseable;
import com.telrelix.PaymentSdkV2.PaymentCfgData.PaymentType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class PaymentConfig implements PaymentInnerCb {
	
	/**
	 * Static, so data loaded once is seen by every caller of getInstance.
	 */
	private static PaymentConfig mInstance = null;
	
	private PaymentCfgData mConfigData;
	
	private PaymentRdCfgImp mConfigRdImp;
	
	private Context mActivity = null;
	
	private PaymentCb mCallbk = null;
	
	/**
	 * Index as a string; while null, keys become "charge_pointnull" and lookups find nothing.
	 */
	private String mCurrentChgPt = null;
	
	private String TAG = "PaymentConfig";
	
	private  PaymentConfig() 
	{
		mConfigRdImp = new PaymentRdJson();
	}
	
	public static PaymentConfig getInstance()
	{
		if(null == mInstance)
		{
			mInstance = new PaymentConfig();
		}	
		return mInstance;
	}
	
	
	
	/**
	 * Must run before any lookup, since each one dereferences mConfigData; calling it again
	 * replaces the callback, context and data.
	 */
	public void loadConfigFile(PaymentCb cbParam, String fileName, Activity activity)
	{
		mCallbk = cbParam;
		mActivity = activity.getApplicationContext();
		mConfigData = mConfigRdImp.readCfgFile(fileName, activity);
	}
	
	/**
	 * 返回:计费点 参数
	 */
	public PaymentOneCgPt getPointChargeType(int chargePoint){
		
		// chargePoint 3 reads "charge_point3"; an absent key returns null.
		return mConfigData.mCharges.mChargeCharge.get("charge_point" + chargePoint);
	}
	
	/**
	 * 返回:changetype参数
	 */
	public PaymentType getChargeTypeParam(int type){
		
		return mConfigData.mChargeTypes.get("charge_type" + type);
	}
	
	
	/**
	 * 返回:appid和key
	 * @param type
	 * @return
	 */
	public ArrayList<String> getChargeIdandKeyByType(String type){
		// If the type is absent, get returns null, the field access throws, and the catch turns
		// the whole result into null, never a partial list.
		ArrayList<String> retList = new ArrayList<String>();
		try{
			retList.add(mConfigData.mChargeTypes.get("charge_type"+type).mTypeAppID);
			retList.add(mConfigData.mChargeTypes.get("charge_type"+type).mTypeAppKey);
		}
		catch(Exception e)
		{
			retList = null;
		}	
		return retList;
	}

	@Override
	public void InnerResult(int result, ArrayList<String> cbParam) 
	{
		// A null list becomes empty, so the callback always receives an array.
		if(null == cbParam) cbParam = new ArrayList<String>();
		String[] outParamStrings = new String[cbParam.size()];
		for(int i = 0; i<cbParam.size(); ++i)
		{
			outParamStrings[i] = cbParam.get(i);
		}
		mCallbk.PaymentResult(result, outParamStrings);
	}

	public Context GetappContext()
	{
		return mActivity;
	}
	
	/**
	 * 返回单计费点信息
	 * 
	 * @param chargePt
	 * @return
	 */
	public PaymentOneCgPt GetOneChargePtPayment(String chargePt)
	{
		String strKey = "charge_point"+chargePt;
		PaymentOneCgPt retData = null;
		if(mConfigData.mCharges.mChargeCharge.containsKey("charge_point"+chargePt))
		{
			retData = mConfigData.mCharges.mChargeCharge.get(strKey);
		}
		else 
		{
			Log.e(TAG, "查找计费点数据失败，不存在计费点 " + chargePt + ".");
		}
		return retData;
	}

	public String getmCurrentChgPt() {
		return mCurrentChgPt;
	}

	public void setmCurrentChgPt(String mCurrentChgPt) {
		this.mCurrentChgPt = mCurrentChgPt;
	}
	
	/**
	 * 获取当前计费点可用支付类型数量
	 * 
	 * @return
	 */
	public int getCurrentChgptUseablePayNum()
	{
		int retNum = -1;
		// Returns -1 when the point is absent or its count is not an integer, e.g. "2" gives 2 but
		// "two" gives -1.
		if(mConfigData.mCharges.mChargeCharge.containsKey("charge_point"+mCurrentChgPt))
		{
			try
			{
				retNum = Integer.parseInt(mConfigData.mCharges.mChargeCharge.get("charge_point"+mCurrentChgPt).mOneCgPtUseableTypeNum);
			}
			catch (Exception e)
			{
				retNum = -1;
				Log.e(TAG, "获取计费点 " + mCurrentChgPt + " 可用支付方式数量非法 ");
			}	
		}	
		return retNum;
	}
	
	/**
	 * 获取单计费点第一个可用支付类型名称+ 价格
	 * @return
	 */
	public ArrayList<String> getFirstUseablePaymentParam()
	{
		ArrayList<String> retList = null;
		
		try
		{
			// An absent point gives null; a present one gets an empty list that is filled next.
			if(mConfigData.mCharges.mChargeCharge.containsKey("charge_point"+mCurrentChgPt))
			{
				retList = new ArrayList<String>();
			}
			else
			{
				return retList;
			}
			
		}catch(Exception e)
		{
			Log.e(TAG, "获取计费点 " + mCurrentChgPt + " 第一个可用支付方式错误");
			return null;
		}
		
		try
		{
			// Yields [type, price] of the first option only; a missing option throws into the
			// catch and gives null.
			PaymentOneCgPtUseable oneUseable = mConfigData.mCharges.mChargeCharge.get("charge_point"+mCurrentChgPt).mmOneCgPtUseables.get("cur_point_charge_type1");
			
			retList.add(oneUseable.mOneCgPtUseableType);
			retList.add(oneUseable.mOneCgPtUseablePrice);
		}
		catch (Exception e)
		{
			retList = null;
		}	
		
		return retList;
	}
	
	/**
	 * 根据支付类型返回appid 和 key
	 * 
	 * @param payType
	 * @return
	 */
	public ArrayList<String> getAppidAndKeyByPaymentType(String payType)
	{
		ArrayList<String> retList = null;
		
		try
		{
			// Scans in HashMap order and takes the first type whose mTypeIndex equals payType,
			// whatever its map key; no match leaves null.
			Map map = mConfigData.mChargeTypes; 
			Iterator iter = map.entrySet().iterator(); 
			while(iter.hasNext())
			{                                      
				Map.Entry entry = (Map.Entry)iter.next(); 
				PaymentType val = (PaymentType)entry.getValue(); 
				if(val.mTypeIndex.equals(payType))
				{
					retList = new ArrayList<String>();
					retList.add(val.getmTypeAppID());
					retList.add(val.getmTypeAppKey());
					break;
				}
			} 
		}
		catch (Exception e)
		{
			retList = null;
			Log.e(TAG, "获取支付类型 " + payType + " 的appid 和 appkey 错误");
		}
		return retList;
	}
	
	/**
	 * 根据支付类型获取支付类型名字
	 * @param chargeType
	 * @return
	 */
	public String getChargeNameByChargeType(String chargeType)
	{
		String retStr = null;
		
		try
		{
			Map map = mConfigData.mChargeTypes; 
			Iterator iter = map.entrySet().iterator(); 
			while(iter.hasNext())
			{                                      
				Map.Entry entry = (Map.Entry)iter.next(); 
				PaymentType val = (PaymentType)entry.getValue(); 
				if(val.mTypeIndex.equals(chargeType))
				{
					retStr = val.mTypeName;
					break;
				}
			} 
		}
		catch (Exception e)
		{
			retStr = null;
		}
		
		return retStr;
	}
	
	/**
	 * 根据计费点序号返回真实计费点
	 * @param index
	 * @return
	 */
	public String getRealPointByChargePointIndex(String index)
	{
		String retStr = null;
		try
		{
			// An absent point makes val null, so the field access throws and the result is null.
			PaymentOneCgPt val = mConfigData.mCharges.mChargeCharge.get("charge_point"+index);
			retStr = val.mRealChgPoint;
		} catch(Exception e)
		{
			retStr = null;	
		}
		
		return retStr;	
	}
}
