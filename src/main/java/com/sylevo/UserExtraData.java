/*
 * Holds one role's details as the SDK's internal form. The fields have no setters, so values
 * arrive by JSON deserialization and leave by serialization: API.reportUserInfo fills this class
 * from the game's bean through JSON and serializes it again to build the report request.
 */
package com.sylevo;

/**
 * 角色信息（SDK 内部形式），字段与 CommonUserExtraBean 相同，H5 上报的 JSON 也按这些字段名解析
 */
public class UserExtraData {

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

    /**
     * Both getters return the same roleID field, so callers may use either spelling.
     */
    public String getRoleId() {
        return roleID;
    }

    public String getRoleID() {
        return roleID;
    }
}
