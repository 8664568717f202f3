package com.sylevo;

/**
 * 角色信息（SDK 内部形式），字段与 CommonUserExtraBean 相同，H5 上报的 JSON 也按这些字段名解析
 */
public class UserExtraData {

    public static final int TYPE_SELECT_SERVER = 1; //选择服务器
    public static final int TYPE_CREATE_ROLE = 2; //创建角色
    public static final int TYPE_ENTER_GAME = 3; //进入游戏
    public static final int TYPE_LEVEL_UP = 4; //角色升级
    public static final int TYPE_EXIT_GAME = 5; //退出游戏
    public static final int TYPE_EVENT = 6; //自定义事件

    private int dataType;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private int reincarnation;
    private String roleGradeDesc;
    private long roleCreateTime;
    private String rct;
    private long roleGradeUTime;
    private String serverID;
    private String serverName;
    private String moneyNum;
    private String guildId;
    private String guildName;
    private String guildLevel;
    private String guildLeader;
    private int vip;
    private long power;
    private String balance;
    private String totalPayAmount;
    private long totalOnlineTime;
    private String experience;
    private String sex;
    private String occupationId;
    private String occupationName;
    private String event_type;
    private String additional_parameters;

    public String getRoleId() {
        return roleID;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getReincarnation() {
        return reincarnation;
    }

    public void setReincarnation(int reincarnation) {
        this.reincarnation = reincarnation;
    }

    public String getRoleGradeDesc() {
        return roleGradeDesc;
    }

    public void setRoleGradeDesc(String roleGradeDesc) {
        this.roleGradeDesc = roleGradeDesc;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getRct() {
        return rct;
    }

    public void setRct(String rct) {
        this.rct = rct;
    }

    public long getRoleGradeUTime() {
        return roleGradeUTime;
    }

    public void setRoleGradeUTime(long roleGradeUTime) {
        this.roleGradeUTime = roleGradeUTime;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public String getGuildId() {
        return guildId;
    }

    public void setGuildId(String guildId) {
        this.guildId = guildId;
    }

    public String getGuildName() {
        return guildName;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public String getGuildLevel() {
        return guildLevel;
    }

    public void setGuildLevel(String guildLevel) {
        this.guildLevel = guildLevel;
    }

    public String getGuildLeader() {
        return guildLeader;
    }

    public void setGuildLeader(String guildLeader) {
        this.guildLeader = guildLeader;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public long getPower() {
        return power;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getTotalPayAmount() {
        return totalPayAmount;
    }

    public void setTotalPayAmount(String totalPayAmount) {
        this.totalPayAmount = totalPayAmount;
    }

    public long getTotalOnlineTime() {
        return totalOnlineTime;
    }

    public void setTotalOnlineTime(long totalOnlineTime) {
        this.totalOnlineTime = totalOnlineTime;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getOccupationId() {
        return occupationId;
    }

    public void setOccupationId(String occupationId) {
        this.occupationId = occupationId;
    }

    public String getOccupationName() {
        return occupationName;
    }

    public void setOccupationName(String occupationName) {
        this.occupationName = occupationName;
    }

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public String getAdditional_parameters() {
        return additional_parameters;
    }

    public void setAdditional_parameters(String additional_parameters) {
        this.additional_parameters = additional_parameters;
    }

}
