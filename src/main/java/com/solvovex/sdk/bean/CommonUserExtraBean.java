/*
 * Carries the role and server details a game reports, together with a dataType code that says
 * which moment is being reported: server choice, role creation, entering or leaving the game,
 * level-up, or a custom event. An instance is passed to ICommonApi.reportUserInfo. The fields are
 * plain mutable values with getter and setter pairs. event_type and additional_parameters each
 * have two getter names and two setter names that share one field. toString renders every field
 * into one JSON-like string.
 */
package com.solvovex.sdk.bean;

public class CommonUserExtraBean {
    /**
     * These are the dataType codes 1 to 6. setDataType accepts any int, so nothing ties the field
     * to these values.
     */
    public static final int TYPE_SELECT_SERVER = 1; //选择服务器
    public static final int TYPE_CREATE_ROLE = 2; //创建角色
    public static final int TYPE_ENTER_GAME = 3; //进入游戏
    public static final int TYPE_LEVEL_UP = 4; //角色升级
    public static final int TYPE_EXIT_GAME = 5; //退出游戏
    public static final int TYPE_EVENT = 6; //自定义事件

    /** 数据类型（TYPE_SELECT_SERVER 选择服务器 TYPE_CREATE_ROLE 创建角色 TYPE_ENTER_GAME 进入游戏 TYPE_LEVEL_UP 等级提升 TYPE_EXIT_GAME 退出游戏 TYPE_EVENT 自定义事件） */
    private int dataType;
    /**
     * The level is held as a String rather than a number, so any comparison on it is textual
     * unless a caller parses it.
     */
    private String roleID;//角色ID
    private String roleName;//角色昵称
    private String roleLevel;//等级
    private int reincarnation;//转数
    private String roleGradeDesc;
    /**
     * roleCreateTime (a long) and rct (a String) are separate fields. Setting one does not update
     * the other, so a caller fills both if both are needed.
     */
    private long roleCreateTime;//角色创建时间戳
    private String rct;//角色创建时间
    private long roleGradeUTime;
    private String serverID; //当前游戏服id
    private String serverName; //当前游戏服名称
    /**
     * Money values (moneyNum, balance, totalPayAmount) are Strings, so no rounding or overflow
     * happens here and the text is stored and printed as given.
     */
    private String moneyNum;
    private String guildId; //帮派ID
    private String guildName;//帮派名称
    private String guildLevel; //帮派等级
    private String guildLeader;//帮主
    /**
     * Unset primitive fields such as vip and power stay 0 and print as 0 in toString, while unset
     * String fields print as null.
     */
    private int vip; //vip等级
    private long power; //角色战力
    private String balance;//余额
    private String totalPayAmount;//总充值数目
    private long totalOnlineTime; //总在线时长
    private String experience;
    private String sex;
    private String occupationId; //角色职业id
    private String occupationName; //角色职业名称
/**自定义事件*/
    private String event_type; //事件名称
    /**
     * Sits with event_type under the custom-event group. Both are plain Strings, and no format is
     * checked here.
     */
    private String additional_parameters; //上报参数

    /**
     * These are String constants meant for the sex field, but setSex takes any String, so they are
     * not enforced.
     */
    public static class RloeSex {
        public static final String MALE = "MALE";
        public static final String FEMALE = "FEMALE";
    }

    /**
     * Concatenates every field in declaration order into a brace-wrapped text. Keys are in double
     * quotes, numeric fields are written bare, and String fields sit inside single quotes with no
     * escaping. A null field therefore prints as 'null', and a quote inside a value is copied as
     * is. Example: with dataType 3 and roleID "r1", the output starts {"dataType":3,
     * "roleID":'r1', and continues through every remaining field.
     */
    public String toString() {
        return "{\"dataType\":" + this.dataType + ", \"roleID\":\'" + this.roleID + '\'' + ", \"roleName\":\'" + this.roleName + '\'' + ", \"roleLevel\":\'" + this.roleLevel + '\'' + ", \"reincarnation\":" + this.reincarnation + ", \"roleGradeDesc\":\'" + this.roleGradeDesc + '\'' + ", \"roleCreateTime\":" + this.roleCreateTime + ", \"rct\":\'" + this.rct + '\'' + ", \"roleGradeUTime\":" + this.roleGradeUTime + ", \"serverID\":\'" + this.serverID + '\'' + ", \"serverName\":\'" + this.serverName + '\'' + ", \"moneyNum\":\'" + this.moneyNum + '\'' + ", \"guildId\":\'" + this.guildId + '\'' + ", \"guildName\":\'" + this.guildName + '\'' + ", \"guildLevel\":\'" + this.guildLevel + '\'' + ", \"guildLeader\":\'" + this.guildLeader + '\'' + ", \"vip\":" + this.vip + ", \"power\":" + this.power + ", \"balance\":\'" + this.balance + '\'' + ", \"totalPayAmount\":\'" + this.totalPayAmount + '\'' + ", \"totalOnlineTime\":" + this.totalOnlineTime + ", \"experience\":\'" + this.experience + '\'' + ", \"sex\":\'" + this.sex + '\'' + ", \"occupationId\":\'" + this.occupationId + '\'' + ", \"occupationName\":\'" + this.occupationName + '\'' + ", \"event_type\":\'" + this.event_type + '\'' + ", \"additional_parameters\":\'" + this.additional_parameters + '\'' + '}';
    }

    /**
     * This getter and getAdditional_parameters both return the same additional_parameters field.
     */
    public String getAdditionalParameters() {
        return this.additional_parameters;
    }

    public String getAdditional_parameters() {
        return this.additional_parameters;
    }

    public String getBalance() {
        return this.balance;
    }

    public int getDataType() {
        return this.dataType;
    }

    /**
     * Alias of getEvent_type; both read event_type.
     */
    public String getEventType() {
        return this.event_type;
    }

    public String getEvent_type() {
        return this.event_type;
    }

    public String getExperience() {
        return this.experience;
    }

    public String getGuildId() {
        return this.guildId;
    }

    public String getGuildLeader() {
        return this.guildLeader;
    }

    public String getGuildLevel() {
        return this.guildLevel;
    }

    public String getGuildName() {
        return this.guildName;
    }

    public String getMoneyNum() {
        return this.moneyNum;
    }

    public String getOccupationId() {
        return this.occupationId;
    }

    public String getOccupationName() {
        return this.occupationName;
    }

    public long getPower() {
        return this.power;
    }

    public String getRct() {
        return this.rct;
    }

    public int getReincarnation() {
        return this.reincarnation;
    }

    public long getRoleCreateTime() {
        return this.roleCreateTime;
    }

    public String getRoleGradeDesc() {
        return this.roleGradeDesc;
    }

    public long getRoleGradeUTime() {
        return this.roleGradeUTime;
    }

    public String getRoleID() {
        return this.roleID;
    }

    public String getRoleLevel() {
        return this.roleLevel;
    }

    public String getRoleName() {
        return this.roleName;
    }

    public String getServerID() {
        return this.serverID;
    }

    public String getServerName() {
        return this.serverName;
    }

    public String getSex() {
        return this.sex;
    }

    public long getTotalOnlineTime() {
        return this.totalOnlineTime;
    }

    public String getTotalPayAmount() {
        return this.totalPayAmount;
    }

    public int getVip() {
        return this.vip;
    }

    /**
     * setAdditionalParameters and setAdditional_parameters write the same field, so the later call
     * wins.
     */
    public void setAdditionalParameters(String additional_parameters) {
        this.additional_parameters = additional_parameters;
    }

    public void setAdditional_parameters(String additional_parameters) {
        this.additional_parameters = additional_parameters;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /**
     * Both event setters write event_type, and the last value set is the one toString prints.
     */
    public void setEventType(String event_type) {
        this.event_type = event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public void setGuildId(String guildId) {
        this.guildId = guildId;
    }

    public void setGuildLeader(String guildLeader) {
        this.guildLeader = guildLeader;
    }

    public void setGuildLevel(String guildLevel) {
        this.guildLevel = guildLevel;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setOccupationId(String occupationId) {
        this.occupationId = occupationId;
    }

    public void setOccupationName(String occupationName) {
        this.occupationName = occupationName;
    }

    /**
     * power is a long, so values beyond the int range are kept whole.
     */
    public void setPower(long power) {
        this.power = power;
    }

    public void setRct(String rct) {
        this.rct = rct;
    }

    public void setReincarnation(int reincarnation) {
        this.reincarnation = reincarnation;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleGradeDesc(String roleGradeDesc) {
        this.roleGradeDesc = roleGradeDesc;
    }

    public void setRoleGradeUTime(long roleGradeUTime) {
        this.roleGradeUTime = roleGradeUTime;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setTotalOnlineTime(long totalOnlineTime) {
        this.totalOnlineTime = totalOnlineTime;
    }

    public void setTotalPayAmount(String totalPayAmount) {
        this.totalPayAmount = totalPayAmount;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }
}
