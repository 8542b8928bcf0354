package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * UPS能力队列:capableX 表示支持功能X, enableX 表示功能X已启用(X 为 QFLAG 返回的字母)
 */
public class Capability implements Serializable {
	/**
	 * There is one capable flag and one enable flag per letter A to Z. All start false.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The field names follow capable plus letter, so a bean property name can be built from a
	 * letter; for example, "capable" + "B" gives capableB.
	 */
	private boolean capableA;
	private boolean capableB;
	private boolean capableC;
	private boolean capableD;
	private boolean capableE;
	private boolean capableF;
	private boolean capableG;
	private boolean capableH;
	private boolean capableI;
	private boolean capableJ;
	private boolean capableK;
	private boolean capableL;
	private boolean capableM;
	private boolean capableN;
	private boolean capableO;
	private boolean capableP;
	private boolean capableQ;
	private boolean capableR;
	private boolean capableS;
	private boolean capableT;
	private boolean capableU;
	private boolean capableV;
	private boolean capableW;
	private boolean capableX;
	private boolean capableY;
	private boolean capableZ;
	/**
	 * The enable flags are set apart from the capable flags; nothing here ties enableX to
	 * capableX.
	 */
	private boolean enableA;
	private boolean enableB;
	private boolean enableC;
	private boolean enableD;
	private boolean enableE;
	private boolean enableF;
	private boolean enableG;
	private boolean enableH;
	private boolean enableI;
	private boolean enableJ;
	private boolean enableK;
	private boolean enableL;
	private boolean enableM;
	private boolean enableN;
	private boolean enableO;
	private boolean enableP;
	private boolean enableQ;
	private boolean enableR;
	private boolean enableS;
	private boolean enableT;
	private boolean enableU;
	private boolean enableV;
	private boolean enableW;
	private boolean enableX;
	private boolean enableY;
	private boolean enableZ;

	/**
	 * Boolean getters use the is prefix, so the bean property name is capableA, not isCapableA.
	 */
	public boolean isCapableA() {
		return capableA;
	}

	public void setCapableA(boolean capableA) {
		this.capableA = capableA;
	}

	public boolean isCapableB() {
		return capableB;
	}

	public void setCapableB(boolean capableB) {
		this.capableB = capableB;
	}

	public boolean isCapableC() {
		return capableC;
	}

	public void setCapableC(boolean capableC) {
		this.capableC = capableC;
	}

	public boolean isCapableD() {
		return capableD;
	}

	public void setCapableD(boolean capableD) {
		this.capableD = capableD;
	}

	public boolean isCapableE() {
		return capableE;
	}

	public void setCapableE(boolean capableE) {
		this.capableE = capableE;
	}

	public boolean isCapableF() {
		return capableF;
	}

	public void setCapableF(boolean capableF) {
		this.capableF = capableF;
	}

	public boolean isCapableG() {
		return capableG;
	}

	public void setCapableG(boolean capableG) {
		this.capableG = capableG;
	}

	public boolean isCapableH() {
		return capableH;
	}

	public void setCapableH(boolean capableH) {
		this.capableH = capableH;
	}

	public boolean isCapableI() {
		return capableI;
	}

	public void setCapableI(boolean capableI) {
		this.capableI = capableI;
	}

	public boolean isCapableJ() {
		return capableJ;
	}

	public void setCapableJ(boolean capableJ) {
		this.capableJ = capableJ;
	}

	public boolean isCapableK() {
		return capableK;
	}

	public void setCapableK(boolean capableK) {
		this.capableK = capableK;
	}

	public boolean isCapableL() {
		return capableL;
	}

	public void setCapableL(boolean capableL) {
		this.capableL = capableL;
	}

	public boolean isCapableM() {
		return capableM;
	}

	public void setCapableM(boolean capableM) {
		this.capableM = capableM;
	}

	public boolean isCapableN() {
		return capableN;
	}

	public void setCapableN(boolean capableN) {
		this.capableN = capableN;
	}

	public boolean isCapableO() {
		return capableO;
	}

	public void setCapableO(boolean capableO) {
		this.capableO = capableO;
	}

	public boolean isCapableP() {
		return capableP;
	}

	public void setCapableP(boolean capableP) {
		this.capableP = capableP;
	}

	public boolean isCapableQ() {
		return capableQ;
	}

	public void setCapableQ(boolean capableQ) {
		this.capableQ = capableQ;
	}

	public boolean isCapableR() {
		return capableR;
	}

	public void setCapableR(boolean capableR) {
		this.capableR = capableR;
	}

	public boolean isCapableS() {
		return capableS;
	}

	public void setCapableS(boolean capableS) {
		this.capableS = capableS;
	}

	public boolean isCapableT() {
		return capableT;
	}

	public void setCapableT(boolean capableT) {
		this.capableT = capableT;
	}

	public boolean isCapableU() {
		return capableU;
	}

	public void setCapableU(boolean capableU) {
		this.capableU = capableU;
	}

	public boolean isCapableV() {
		return capableV;
	}

	public void setCapableV(boolean capableV) {
		this.capableV = capableV;
	}

	public boolean isCapableW() {
		return capableW;
	}

	public void setCapableW(boolean capableW) {
		this.capableW = capableW;
	}

	public boolean isCapableX() {
		return capableX;
	}

	public void setCapableX(boolean capableX) {
		this.capableX = capableX;
	}

	public boolean isCapableY() {
		return capableY;
	}

	public void setCapableY(boolean capableY) {
		this.capableY = capableY;
	}

	public boolean isCapableZ() {
		return capableZ;
	}

	public void setCapableZ(boolean capableZ) {
		this.capableZ = capableZ;
	}

	public boolean isEnableA() {
		return enableA;
	}

	public void setEnableA(boolean enableA) {
		this.enableA = enableA;
	}

	public boolean isEnableB() {
		return enableB;
	}

	public void setEnableB(boolean enableB) {
		this.enableB = enableB;
	}

	public boolean isEnableC() {
		return enableC;
	}

	public void setEnableC(boolean enableC) {
		this.enableC = enableC;
	}

	public boolean isEnableD() {
		return enableD;
	}

	public void setEnableD(boolean enableD) {
		this.enableD = enableD;
	}

	public boolean isEnableE() {
		return enableE;
	}

	public void setEnableE(boolean enableE) {
		this.enableE = enableE;
	}

	public boolean isEnableF() {
		return enableF;
	}

	public void setEnableF(boolean enableF) {
		this.enableF = enableF;
	}

	public boolean isEnableG() {
		return enableG;
	}

	public void setEnableG(boolean enableG) {
		this.enableG = enableG;
	}

	public boolean isEnableH() {
		return enableH;
	}

	public void setEnableH(boolean enableH) {
		this.enableH = enableH;
	}

	public boolean isEnableI() {
		return enableI;
	}

	public void setEnableI(boolean enableI) {
		this.enableI = enableI;
	}

	public boolean isEnableJ() {
		return enableJ;
	}

	public void setEnableJ(boolean enableJ) {
		this.enableJ = enableJ;
	}

	public boolean isEnableK() {
		return enableK;
	}

	public void setEnableK(boolean enableK) {
		this.enableK = enableK;
	}

	public boolean isEnableL() {
		return enableL;
	}

	public void setEnableL(boolean enableL) {
		this.enableL = enableL;
	}

	public boolean isEnableM() {
		return enableM;
	}

	public void setEnableM(boolean enableM) {
		this.enableM = enableM;
	}

	public boolean isEnableN() {
		return enableN;
	}

	public void setEnableN(boolean enableN) {
		this.enableN = enableN;
	}

	public boolean isEnableO() {
		return enableO;
	}

	public void setEnableO(boolean enableO) {
		this.enableO = enableO;
	}

	public boolean isEnableP() {
		return enableP;
	}

	public void setEnableP(boolean enableP) {
		this.enableP = enableP;
	}

	public boolean isEnableQ() {
		return enableQ;
	}

	public void setEnableQ(boolean enableQ) {
		this.enableQ = enableQ;
	}

	public boolean isEnableR() {
		return enableR;
	}

	public void setEnableR(boolean enableR) {
		this.enableR = enableR;
	}

	public boolean isEnableS() {
		return enableS;
	}

	public void setEnableS(boolean enableS) {
		this.enableS = enableS;
	}

	public boolean isEnableT() {
		return enableT;
	}

	public void setEnableT(boolean enableT) {
		this.enableT = enableT;
	}

	public boolean isEnableU() {
		return enableU;
	}

	public void setEnableU(boolean enableU) {
		this.enableU = enableU;
	}

	public boolean isEnableV() {
		return enableV;
	}

	public void setEnableV(boolean enableV) {
		this.enableV = enableV;
	}

	public boolean isEnableW() {
		return enableW;
	}

	public void setEnableW(boolean enableW) {
		this.enableW = enableW;
	}

	public boolean isEnableX() {
		return enableX;
	}

	public void setEnableX(boolean enableX) {
		this.enableX = enableX;
	}

	public boolean isEnableY() {
		return enableY;
	}

	public void setEnableY(boolean enableY) {
		this.enableY = enableY;
	}

	public boolean isEnableZ() {
		return enableZ;
	}

	public void setEnableZ(boolean enableZ) {
		this.enableZ = enableZ;
	}
}
