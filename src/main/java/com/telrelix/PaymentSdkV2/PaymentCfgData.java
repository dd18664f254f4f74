/*
 * Holds the parsed payment configuration as plain mutable objects: app identity strings, a
 * PaymentCharges holder of charge points, and a map of payment types. The four nested classes are
 * non-static, so each of their instances is tied to an enclosing PaymentCfgData and is created
 * through one. PaymentConfig walks this tree in order. It starts at a charge point in
 * mCharges.mChargeCharge and goes to its usable options in mmOneCgPtUseables. An option's type
 * string is then matched against mTypeIndex in mChargeTypes to get an app id and key. Counts,
 * prices and indexes are all kept as strings and parsed, if at all, by the code that reads them.
 */
package com.telrelix.PaymentSdkV2;

import java.util.HashMap;

public class PaymentCfgData {
	public String mAppName;
	
	public String mAppId;
	
	public String mAppDscrpt;
	
	public String mCfgDataReverse1;
	
	public String mCfgDataReverse2;

	public String mCfgDataReverse3;
	
	public String mCfgDataReverse4;
	
	/**
	 * PaymentConfig reaches every charge point through this field, so it must be set once loaded;
	 * while it is null those lookups throw, and only some of them catch it.
	 */
	public PaymentCharges mCharges;
	
	public String mChargeTypesNum;
	
	/**
	 * PaymentConfig looks this map up by "charge_type" plus a number, and also scans the values by
	 * mTypeIndex.
	 */
	public HashMap<String, PaymentType> mChargeTypes = new HashMap<String, PaymentType>();

	public String getmAppName() {
		return mAppName;
	}

	public void setmAppName(String mAppName) {
		this.mAppName = mAppName;
	}

	public String getmAppId() {
		return mAppId;
	}

	public void setmAppId(String mAppId) {
		this.mAppId = mAppId;
	}

	public String getmAppDscrpt() {
		return mAppDscrpt;
	}

	public void setmAppDscrpt(String mAppDscrpt) {
		this.mAppDscrpt = mAppDscrpt;
	}

	public String getmCfgDataReverse1() {
		return mCfgDataReverse1;
	}

	public void setmCfgDataReverse1(String mCfgDataReverse1) {
		this.mCfgDataReverse1 = mCfgDataReverse1;
	}

	public String getmCfgDataReverse2() {
		return mCfgDataReverse2;
	}

	public void setmCfgDataReverse2(String mCfgDataReverse2) {
		this.mCfgDataReverse2 = mCfgDataReverse2;
	}

	public String getmCfgDataReverse3() {
		return mCfgDataReverse3;
	}

	public void setmCfgDataReverse3(String mCfgDataReverse3) {
		this.mCfgDataReverse3 = mCfgDataReverse3;
	}

	public String getmCfgDataReverse4() {
		return mCfgDataReverse4;
	}

	public void setmCfgDataReverse4(String mCfgDataReverse4) {
		this.mCfgDataReverse4 = mCfgDataReverse4;
	}
	
	public PaymentCharges getmCharges() {
		return mCharges;
	}

	public void setmCharges(PaymentCharges mCharges) {
		this.mCharges = mCharges;
	}
	
	/**
	 * Because this is an inner class, it is built as outerInstance.new PaymentCharges();
	 * mChargesNum is a string count kept beside the map.
	 */
	public class PaymentCharges
	{
		/**
		 * PaymentConfig reads this map with "charge_point" plus an index, for example
		 * "charge_point3".
		 */
		public HashMap<String, PaymentOneCgPt> mChargeCharge = new HashMap<String,PaymentOneCgPt>();
		
		public String mChargesNum;
	}
	
	/**
	 * One charge point, with its real point id, its usable option count and its options; the key
	 * it is stored under in mChargeCharge uses the index, not mRealChgPoint.
	 */
	public class PaymentOneCgPt
    {
		public String mOneCgPtDescript;
		
		/**
		 * PaymentConfig parses this with Integer.parseInt, and null or non-numeric text counts as
		 * -1; PaymentLogic pays only when the value is exactly 1, e.g. "1" pays, "2" only logs.
		 */
		public String mOneCgPtUseableTypeNum;
		
		/**
		 * PaymentLogic passes this as the first argument of Pay, separately from the index used as
		 * the lookup key.
		 */
		public String mRealChgPoint;
		
		public String getmRealChgPoint() {
			return mRealChgPoint;
		}

		public void setmRealChgPoint(String mRealChgPoint) {
			this.mRealChgPoint = mRealChgPoint;
		}

		public String getmOneCgPtDescript() {
			return mOneCgPtDescript;
		}

		public void setmOneCgPtDescript(String mOneCgPtDescript) {
			this.mOneCgPtDescript = mOneCgPtDescript;
		}

		public String getmOneCgPtUseableTypeNum() {
			return mOneCgPtUseableTypeNum;
		}

		public void setmOneCgPtUseableTypeNum(String mOneCgPtUseableTypeNum) {
			this.mOneCgPtUseableTypeNum = mOneCgPtUseableTypeNum;
		}

		/**
		 * Package-private; getFirstUseablePaymentParam reads only the key
		 * "cur_point_charge_type1", so the first option must be stored under it.
		 */
		HashMap<String, PaymentOneCgPtUseable> mmOneCgPtUseables = new HashMap<String,PaymentOneCgPtUseable>();

		public HashMap<String, PaymentOneCgPtUseable> getMmOneCgPtUseables() {
			return mmOneCgPtUseables;
		}

		public void setMmOneCgPtUseables(
				HashMap<String, PaymentOneCgPtUseable> mmOneCgPtUseables) {
			this.mmOneCgPtUseables = mmOneCgPtUseables;
		}
		
		
		public String mOneCgPtReverse1;
		
		public String mOneCgPtReverse2;

		public String mOneCgPtReverse3;
		
		public String mOneCgPtReverse4;

		public String getmOneCgPtReverse1() {
			return mOneCgPtReverse1;
		}

		public void setmOneCgPtReverse1(String mOneCgPtReverse1) {
			this.mOneCgPtReverse1 = mOneCgPtReverse1;
		}

		public String getmOneCgPtReverse2() {
			return mOneCgPtReverse2;
		}

		public void setmOneCgPtReverse2(String mOneCgPtReverse2) {
			this.mOneCgPtReverse2 = mOneCgPtReverse2;
		}

		public String getmOneCgPtReverse3() {
			return mOneCgPtReverse3;
		}

		public void setmOneCgPtReverse3(String mOneCgPtReverse3) {
			this.mOneCgPtReverse3 = mOneCgPtReverse3;
		}

		public String getmOneCgPtReverse4() {
			return mOneCgPtReverse4;
		}

		public void setmOneCgPtReverse4(String mOneCgPtReverse4) {
			this.mOneCgPtReverse4 = mOneCgPtReverse4;
		}
	}
	
	/**
	 * One usable option of a charge point. mOneCgPtUseableType is matched against
	 * PaymentType.mTypeIndex and also handed to PaymentManager.getGivenPay; mOneCgPtUseablePrice
	 * goes unchanged as the second argument of Pay.
	 */
	public class PaymentOneCgPtUseable
    {
		public String mOneCgPtUseableType;
		
		public String mOneCgPtUseablePrice;
		
		public String mOneCgPtUseableReverse1;
		
		public String mOneCgPtUseableReverse2;
		
		public String mOneCgPtUseableReverse3;
		
		public String mOneCgPtUseableReverse4;

		public String getmOneCgPtUseableType() {
			return mOneCgPtUseableType;
		}

		public void setmOneCgPtUseableType(String mOneCgPtUseableType) {
			this.mOneCgPtUseableType = mOneCgPtUseableType;
		}

		public String getmOneCgPtUseablePrice() {
			return mOneCgPtUseablePrice;
		}

		public void setmOneCgPtUseablePrice(String mOneCgPtUseablePrice) {
			this.mOneCgPtUseablePrice = mOneCgPtUseablePrice;
		}

		public String getmOneCgPtUseableReverse1() {
			return mOneCgPtUseableReverse1;
		}

		public void setmOneCgPtUseableReverse1(String mOneCgPtUseableReverse1) {
			this.mOneCgPtUseableReverse1 = mOneCgPtUseableReverse1;
		}

		public String getmOneCgPtUseableReverse2() {
			return mOneCgPtUseableReverse2;
		}

		public void setmOneCgPtUseableReverse2(String mOneCgPtUseableReverse2) {
			this.mOneCgPtUseableReverse2 = mOneCgPtUseableReverse2;
		}

		public String getmOneCgPtUseableReverse3() {
			return mOneCgPtUseableReverse3;
		}

		public void setmOneCgPtUseableReverse3(String mOneCgPtUseableReverse3) {
			this.mOneCgPtUseableReverse3 = mOneCgPtUseableReverse3;
		}

		public String getmOneCgPtUseableReverse4() {
			return mOneCgPtUseableReverse4;
		}

		public void setmOneCgPtUseableReverse4(String mOneCgPtUseableReverse4) {
			this.mOneCgPtUseableReverse4 = mOneCgPtUseableReverse4;
		}
		
	}
	
	/**
	 * A payment type's credentials and display name. It is found either by the map key
	 * "charge_type" plus a number or by scanning for mTypeIndex, and nothing here ties the two
	 * together.
	 */
	public class PaymentType
    {
		/**
		 * Placed first, before mTypeAppKey, in the two-element lists PaymentConfig builds, so
		 * PaymentLogic reads index 0 as the id and index 1 as the key.
		 */
		public String mTypeAppID;
		
		public String getmTypeAppID() {
			return mTypeAppID;
		}

		public void setmTypeAppID(String mTypeAppID) {
			this.mTypeAppID = mTypeAppID;
		}

		public String getmTypeAppKey() {
			return mTypeAppKey;
		}

		public void setmTypeAppKey(String mTypeAppKey) {
			this.mTypeAppKey = mTypeAppKey;
		}

		public String mTypeAppKey;
		
		public String mTypeName;
		
		public String mTypeId;
		
        public String getmTypeId() {
			return mTypeId;
		}

		public void setmTypeId(String mTypeId) {
			this.mTypeId = mTypeId;
		}

		public String mTypeDescripton;
		
		public String getmTypeDescripton() {
			return mTypeDescripton;
		}

		public void setmTypeDescripton(String mTypeDescripton) {
			this.mTypeDescripton = mTypeDescripton;
		}

		/**
		 * Compared with equals during PaymentConfig's scans; a null here throws, which ends the
		 * whole scan with a null result even if a later entry would match.
		 */
		public String mTypeIndex;
		
		public String mTypeReverse1;
		
		public String mTypeReverse2;
		
		public String mTypeReverse3;
		
		public String mTypeReverse4;

		public String getmTypeName() {
			return mTypeName;
		}

		public void setmTypeName(String mTypeName) {
			this.mTypeName = mTypeName;
		}

		public String getmTypeReverse1() {
			return mTypeReverse1;
		}

		public void setmTypeReverse1(String mTypeReverse1) {
			this.mTypeReverse1 = mTypeReverse1;
		}

		public String getmTypeReverse2() {
			return mTypeReverse2;
		}

		public void setmTypeReverse2(String mTypeReverse2) {
			this.mTypeReverse2 = mTypeReverse2;
		}

		public String getmTypeReverse3() {
			return mTypeReverse3;
		}

		public void setmTypeReverse3(String mTypeReverse3) {
			this.mTypeReverse3 = mTypeReverse3;
		}

		public String getmTypeReverse4() {
			return mTypeReverse4;
		}

		public void setmTypeReverse4(String mTypeReverse4) {
			this.mTypeReverse4 = mTypeReverse4;
		}
    }

	public String getmChargeTypesNum() {
		return mChargeTypesNum;
	}

	public void setmChargeTypesNum(String mChargeTypesNum) {
		this.mChargeTypesNum = mChargeTypesNum;
	}

	public HashMap<String, PaymentType> getmChargeTypes() {
		return mChargeTypes;
	}

	/**
	 * The field starts as an empty map, so lookups on a fresh object return null rather than
	 * throwing; passing null here makes them throw instead.
	 */
	public void setmChargeTypes(
			HashMap<String, PaymentType> mChargeTypes) {
		this.mChargeTypes = mChargeTypes;
	}

}
