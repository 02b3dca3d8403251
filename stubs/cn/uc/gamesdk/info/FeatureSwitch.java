// Stand-in for the UC game SDK (a sign-in and billing service, not rebuilt); its switches change
// nothing here.
package cn.uc.gamesdk.info;

public class FeatureSwitch {

	public FeatureSwitch(boolean first, boolean second) {
	}
}
