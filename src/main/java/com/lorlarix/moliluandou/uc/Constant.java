package com.lorlarix.moliluandou.uc;

public class Constant {

	/** The ids that UC gives the game; these are placeholders until the game has its own. */
	public static final int cpId = 10000;
	public static final int gameId = 100000;
	public static final int serverId = 1000;

	/** Whether the UC SDK runs against UC's test environment. */
	public static final boolean debugMode = false;

	/** The game's login server, which checks the native token and the UC sid together. */
	public static String loginUrl = System.getProperty("moli.loginUrl", "http://localhost:8080/login");
}
