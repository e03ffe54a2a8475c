/*
 * Holds one staff record as a flat set of fields and converts it to and from an org.json
 * JSONObject. Id is the only int; every other value, including dates, ports, flags and store IDs,
 * is kept as an unparsed String. fromJSON overwrites the fields from an object whose keys are
 * exactly the field names, and toJSON builds a fresh object with the same keys in the same order,
 * so the two methods together define the JSON shape. The getters and setters read and write the
 * fields directly, with no checks.
 */
package com.almetec.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人员(JSONObject to Entity)
 */
public class OaUser implements Serializable {
    /**
     * The only numeric field; it defaults to 0 until setId or fromJSON assigns it, so a fresh
     * instance cannot be told apart from a record whose Id really is 0.
     */
    private int Id;// 用户Id --整型
    private String UserName;// 用户帐号 --字符串
    /**
     * Held as a plain String like every other field; toJSON writes it under the key UserPwd, and
     * Java serialization includes it because no field here is transient.
     */
    private String UserPwd;// 用户密码 --字符串
    private String TrueName;// 真实名字 --字符串
    /**
     * Kept as a String separate from Id; nothing in this class relates the two values.
     */
    private String Serils;// 用户标识 --字符串
    /**
     * Stored exactly as the JSON gives it; whether it holds a code or a name is not checked here,
     * and BuMen is filled independently from its own key.
     */
    private String Department;// 所属部门 --字符串
    private String JiaoSe;// 角色 --字符串
    /**
     * No date format is parsed or enforced; the text is copied verbatim in both directions, so any
     * comparison on it is a string comparison unless a caller parses it.
     */
    private String ActiveTime;// 最后一次活动时间 --字符串
    private String ZhiWei;// 职位 --字符串
    private String ZaiGang;// 在岗情况 --字符串
    private String EmailStr;// 邮箱 --字符串
    /**
     * A String flag rather than a boolean, so callers must compare against whatever text the
     * source uses; this class accepts any value.
     */
    private String IfLogin;// 是否允许登录 --字符串
    // 人员基本信息
    private String Sex;// 性别 --字符串
    /**
     * BackInfo and BeiZhuStr are separate fields with separate JSON keys even though both carry
     * the same label, and fromJSON requires both keys.
     */
    private String BackInfo;// 备注 --字符串
    /**
     * Like the other date-bearing fields below, such as CanJiaGongZuoTime and JiaRuBenDanWeiTime,
     * this is raw text with no format check.
     */
    private String BirthDay;// 出生日期 --字符串
    private String MingZu;// 民族 --字符串
    private String SFZSerils;// 身份证号码 --字符串
    private String HunYing;// 婚姻 --字符串
    private String ZhengZhiMianMao;// 政治面貌 --字符串
    private String JiGuan;// 籍贯 --字符串
    private String HuKou;// 户口类别 --字符串
    private String XueLi;// 学历 --字符串
    private String ZhiCheng;// 职称 --字符串
    private String BiYeYuanXiao;// 毕业院校 --字符串
    private String ZhuanYe;// 专业 --字符串
    private String CanJiaGongZuoTime;// 参加工作时间 --字符串
    private String JiaRuBenDanWeiTime;// 加入本单位时间 --字符串
    private String JiaTingDianHua;// 家庭电话 --字符串
    private String JiaTingAddress;// 家庭地址 --字符串
    /**
     * The record-style fields from here to FuJian are each a single String; any list structure
     * inside them is left to the caller to encode and decode.
     */
    private String GangWeiBianDong;// 岗位变动 --字符串
    private String JiaoYueBeiJing;// 教育背景 --字符串
    private String GongZuoJianLi;// 工作简历 --字符串
    private String SheHuiGuanXi;// 社会关系 --字符串
    private String JiangChengJiLu;// 奖惩记录 --字符串
    private String ZhiWuQingKuang;// 职务情况 --字符串
    private String PeiXunJiLu;// 培训记录 --字符串
    private String DanBaoJiLu;// 担保记录 --字符串
    private String NaoDongHeTong;// 劳动合同 --字符串
    private String SheBaoJiaoNa;// 社保缴纳 --字符串
    private String TiJianJiLu;// 体检记录 --字符串
    private String BeiZhuStr;// 备注 --字符串
    private String FuJian;// 附件 --字符串
    // 邮件设置 --
    private String POP3UserName;// 接收帐户 --字符串
    private String POP3UserPwd;// 帐户密码 --字符串
    private String POP3Server;// POP3服务器 --字符串
    /**
     * Kept as a String, so a caller that opens a connection must parse it to a number and handle
     * text that is not numeric.
     */
    private String POP3Port;// 端口号 --字符串
    private String SMTPUserName;// 发送帐户 --字符串
    private String SMTPUserPwd;// 密码 --字符串
    private String SMTPServer;// SMTP服务器 --字符串
    private String SMTPFromEmail;// 发送邮箱 --字符串
    // 签到提醒 --
    private String TiXingTime;// 提醒时间 --字符串
    private String IfTiXing;// 签到提醒开关 --字符串
    /**
     * A String ID, unlike the int Id; MenDian carries a name next to it, and nothing here keeps
     * the two in step.
     */
    private String MenDianId;// 门店ID --字符串
    /**
     * Although it names a score, the value is a String, so any arithmetic on it needs a parse by
     * the caller.
     */
    private String Jifen;// 员工积分 --字符串
    private String JinJiLianXiRen;// 紧急联系人 --字符串
    private String JinJiLianXiDianHua;// 紧急联系电话 --字符串
    /**
     * Kept as text; converting it to a number, and choosing how to round it, is up to the caller.
     */
    private String DiXin;// 员工底薪 --字符串
    private String JiFenLiWu;// 积分礼物 --字符串
    private String PeoplePhoto;// 员工头像 --字符串
    /**
     * Read from and written to JSON like every other field, and included in Java serialization.
     */
    private String Token;// 令牌 --字符串
    // 部门门店转名称 --
    private String MenDian;// 门店名称 --字符串
    private String BuMen;// 部门名称 --字符串
    private String ZhiWu;// 职务名称 --字符串

    /**
     * The accessors below assign and return references directly, with no validation or null
     * checks; the JSON keys use the capitalised field names, whereas bean-style property names
     * taken from these getters start lower case, for example getUserName gives userName.
     */
    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserPwd() {
        return UserPwd;
    }

    public void setUserPwd(String userPwd) {
        UserPwd = userPwd;
    }

    public String getTrueName() {
        return TrueName;
    }

    public void setTrueName(String trueName) {
        TrueName = trueName;
    }

    public String getSerils() {
        return Serils;
    }

    public void setSerils(String serils) {
        Serils = serils;
    }

    public String getDepartment() {
        return Department;
    }

    public void setDepartment(String department) {
        Department = department;
    }

    public String getJiaoSe() {
        return JiaoSe;
    }

    public void setJiaoSe(String jiaoSe) {
        JiaoSe = jiaoSe;
    }

    public String getActiveTime() {
        return ActiveTime;
    }

    public void setActiveTime(String activeTime) {
        ActiveTime = activeTime;
    }

    public String getZhiWei() {
        return ZhiWei;
    }

    public void setZhiWei(String zhiWei) {
        ZhiWei = zhiWei;
    }

    public String getZaiGang() {
        return ZaiGang;
    }

    public void setZaiGang(String zaiGang) {
        ZaiGang = zaiGang;
    }

    public String getEmailStr() {
        return EmailStr;
    }

    public void setEmailStr(String emailStr) {
        EmailStr = emailStr;
    }

    public String getIfLogin() {
        return IfLogin;
    }

    public void setIfLogin(String ifLogin) {
        IfLogin = ifLogin;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public String getBackInfo() {
        return BackInfo;
    }

    public void setBackInfo(String backInfo) {
        BackInfo = backInfo;
    }

    public String getBirthDay() {
        return BirthDay;
    }

    public void setBirthDay(String birthDay) {
        BirthDay = birthDay;
    }

    public String getMingZu() {
        return MingZu;
    }

    public void setMingZu(String mingZu) {
        MingZu = mingZu;
    }

    public String getSFZSerils() {
        return SFZSerils;
    }

    public void setSFZSerils(String sFZSerils) {
        SFZSerils = sFZSerils;
    }

    public String getHunYing() {
        return HunYing;
    }

    public void setHunYing(String hunYing) {
        HunYing = hunYing;
    }

    public String getZhengZhiMianMao() {
        return ZhengZhiMianMao;
    }

    public void setZhengZhiMianMao(String zhengZhiMianMao) {
        ZhengZhiMianMao = zhengZhiMianMao;
    }

    public String getJiGuan() {
        return JiGuan;
    }

    public void setJiGuan(String jiGuan) {
        JiGuan = jiGuan;
    }

    public String getHuKou() {
        return HuKou;
    }

    public void setHuKou(String huKou) {
        HuKou = huKou;
    }

    public String getXueLi() {
        return XueLi;
    }

    public void setXueLi(String xueLi) {
        XueLi = xueLi;
    }

    public String getZhiCheng() {
        return ZhiCheng;
    }

    public void setZhiCheng(String zhiCheng) {
        ZhiCheng = zhiCheng;
    }

    public String getBiYeYuanXiao() {
        return BiYeYuanXiao;
    }

    public void setBiYeYuanXiao(String biYeYuanXiao) {
        BiYeYuanXiao = biYeYuanXiao;
    }

    public String getZhuanYe() {
        return ZhuanYe;
    }

    public void setZhuanYe(String zhuanYe) {
        ZhuanYe = zhuanYe;
    }

    public String getCanJiaGongZuoTime() {
        return CanJiaGongZuoTime;
    }

    public void setCanJiaGongZuoTime(String canJiaGongZuoTime) {
        CanJiaGongZuoTime = canJiaGongZuoTime;
    }

    public String getJiaRuBenDanWeiTime() {
        return JiaRuBenDanWeiTime;
    }

    public void setJiaRuBenDanWeiTime(String jiaRuBenDanWeiTime) {
        JiaRuBenDanWeiTime = jiaRuBenDanWeiTime;
    }

    public String getJiaTingDianHua() {
        return JiaTingDianHua;
    }

    public void setJiaTingDianHua(String jiaTingDianHua) {
        JiaTingDianHua = jiaTingDianHua;
    }

    public String getJiaTingAddress() {
        return JiaTingAddress;
    }

    public void setJiaTingAddress(String jiaTingAddress) {
        JiaTingAddress = jiaTingAddress;
    }

    public String getGangWeiBianDong() {
        return GangWeiBianDong;
    }

    public void setGangWeiBianDong(String gangWeiBianDong) {
        GangWeiBianDong = gangWeiBianDong;
    }

    public String getJiaoYueBeiJing() {
        return JiaoYueBeiJing;
    }

    public void setJiaoYueBeiJing(String jiaoYueBeiJing) {
        JiaoYueBeiJing = jiaoYueBeiJing;
    }

    public String getGongZuoJianLi() {
        return GongZuoJianLi;
    }

    public void setGongZuoJianLi(String gongZuoJianLi) {
        GongZuoJianLi = gongZuoJianLi;
    }

    public String getSheHuiGuanXi() {
        return SheHuiGuanXi;
    }

    public void setSheHuiGuanXi(String sheHuiGuanXi) {
        SheHuiGuanXi = sheHuiGuanXi;
    }

    public String getJiangChengJiLu() {
        return JiangChengJiLu;
    }

    public void setJiangChengJiLu(String jiangChengJiLu) {
        JiangChengJiLu = jiangChengJiLu;
    }

    public String getZhiWuQingKuang() {
        return ZhiWuQingKuang;
    }

    public void setZhiWuQingKuang(String zhiWuQingKuang) {
        ZhiWuQingKuang = zhiWuQingKuang;
    }

    public String getPeiXunJiLu() {
        return PeiXunJiLu;
    }

    public void setPeiXunJiLu(String peiXunJiLu) {
        PeiXunJiLu = peiXunJiLu;
    }

    public String getDanBaoJiLu() {
        return DanBaoJiLu;
    }

    public void setDanBaoJiLu(String danBaoJiLu) {
        DanBaoJiLu = danBaoJiLu;
    }

    public String getNaoDongHeTong() {
        return NaoDongHeTong;
    }

    public void setNaoDongHeTong(String naoDongHeTong) {
        NaoDongHeTong = naoDongHeTong;
    }

    public String getSheBaoJiaoNa() {
        return SheBaoJiaoNa;
    }

    public void setSheBaoJiaoNa(String sheBaoJiaoNa) {
        SheBaoJiaoNa = sheBaoJiaoNa;
    }

    public String getTiJianJiLu() {
        return TiJianJiLu;
    }

    public void setTiJianJiLu(String tiJianJiLu) {
        TiJianJiLu = tiJianJiLu;
    }

    public String getBeiZhuStr() {
        return BeiZhuStr;
    }

    public void setBeiZhuStr(String beiZhuStr) {
        BeiZhuStr = beiZhuStr;
    }

    public String getFuJian() {
        return FuJian;
    }

    public void setFuJian(String fuJian) {
        FuJian = fuJian;
    }

    public String getPOP3UserName() {
        return POP3UserName;
    }

    public void setPOP3UserName(String pOP3UserName) {
        POP3UserName = pOP3UserName;
    }

    public String getPOP3UserPwd() {
        return POP3UserPwd;
    }

    public void setPOP3UserPwd(String pOP3UserPwd) {
        POP3UserPwd = pOP3UserPwd;
    }

    public String getPOP3Server() {
        return POP3Server;
    }

    public void setPOP3Server(String pOP3Server) {
        POP3Server = pOP3Server;
    }

    public String getPOP3Port() {
        return POP3Port;
    }

    public void setPOP3Port(String pOP3Port) {
        POP3Port = pOP3Port;
    }

    public String getSMTPUserName() {
        return SMTPUserName;
    }

    public void setSMTPUserName(String sMTPUserName) {
        SMTPUserName = sMTPUserName;
    }

    public String getSMTPUserPwd() {
        return SMTPUserPwd;
    }

    public void setSMTPUserPwd(String sMTPUserPwd) {
        SMTPUserPwd = sMTPUserPwd;
    }

    public String getSMTPServer() {
        return SMTPServer;
    }

    public void setSMTPServer(String sMTPServer) {
        SMTPServer = sMTPServer;
    }

    public String getSMTPFromEmail() {
        return SMTPFromEmail;
    }

    public void setSMTPFromEmail(String sMTPFromEmail) {
        SMTPFromEmail = sMTPFromEmail;
    }

    public String getTiXingTime() {
        return TiXingTime;
    }

    public void setTiXingTime(String tiXingTime) {
        TiXingTime = tiXingTime;
    }

    public String getIfTiXing() {
        return IfTiXing;
    }

    public void setIfTiXing(String ifTiXing) {
        IfTiXing = ifTiXing;
    }

    public String getMenDianId() {
        return MenDianId;
    }

    public void setMenDianId(String menDianId) {
        MenDianId = menDianId;
    }

    public String getJifen() {
        return Jifen;
    }

    public void setJifen(String jifen) {
        Jifen = jifen;
    }

    public String getJinJiLianXiRen() {
        return JinJiLianXiRen;
    }

    public void setJinJiLianXiRen(String jinJiLianXiRen) {
        JinJiLianXiRen = jinJiLianXiRen;
    }

    public String getJinJiLianXiDianHua() {
        return JinJiLianXiDianHua;
    }

    public void setJinJiLianXiDianHua(String jinJiLianXiDianHua) {
        JinJiLianXiDianHua = jinJiLianXiDianHua;
    }

    public String getDiXin() {
        return DiXin;
    }

    public void setDiXin(String diXin) {
        DiXin = diXin;
    }

    public String getJiFenLiWu() {
        return JiFenLiWu;
    }

    public void setJiFenLiWu(String jiFenLiWu) {
        JiFenLiWu = jiFenLiWu;
    }

    public String getPeoplePhoto() {
        return PeoplePhoto;
    }

    public void setPeoplePhoto(String peoplePhoto) {
        PeoplePhoto = peoplePhoto;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getMenDian() {
        return MenDian;
    }

    public void setMenDian(String menDian) {
        MenDian = menDian;
    }

    public String getBuMen() {
        return BuMen;
    }

    public void setBuMen(String buMen) {
        BuMen = buMen;
    }

    public String getZhiWu() {
        return ZhiWu;
    }

    public void setZhiWu(String zhiWu) {
        ZhiWu = zhiWu;
    }

    // 将JSONObject形式的用户，转换为Entity
    public void fromJSON(JSONObject user) throws JSONException {
        // Fills this instance in place from user and returns nothing. getInt throws JSONException
        // when Id is absent or cannot be read as an int, and because the assignments run in order,
        // a throw partway through leaves the fields before the failing key overwritten and the
        // later ones holding their old values. For example, an object lacking only SMTPServer
        // updates Id through SMTPUserPwd and then throws, leaving SMTPServer onward unchanged.
        this.Id = user.getInt("Id");
        // Every String field is read with getString, so each of the 62 String keys is required; an
        // absent key throws instead of leaving the field null.
        this.UserName = user.getString("UserName");
        this.UserPwd = user.getString("UserPwd");
        this.TrueName = user.getString("TrueName");
        this.Serils = user.getString("Serils");
        this.Department = user.getString("Department");
        this.JiaoSe = user.getString("JiaoSe");
        this.ActiveTime = user.getString("ActiveTime");
        this.ZhiWei = user.getString("ZhiWei");
        this.ZaiGang = user.getString("ZaiGang");
        this.EmailStr = user.getString("EmailStr");
        this.IfLogin = user.getString("IfLogin");
        // From here the personal-information keys follow, in the same order as the field
        // declarations and as toJSON writes them; keeping the three lists aligned makes a missing
        // or misspelt key easy to spot.
        this.Sex = user.getString("Sex");
        this.BackInfo = user.getString("BackInfo");
        this.BirthDay = user.getString("BirthDay");
        this.MingZu = user.getString("MingZu");
        this.SFZSerils = user.getString("SFZSerils");
        this.HunYing = user.getString("HunYing");
        this.ZhengZhiMianMao = user.getString("ZhengZhiMianMao");
        this.JiGuan = user.getString("JiGuan");
        this.HuKou = user.getString("HuKou");
        this.XueLi = user.getString("XueLi");
        this.ZhiCheng = user.getString("ZhiCheng");
        this.BiYeYuanXiao = user.getString("BiYeYuanXiao");
        this.ZhuanYe = user.getString("ZhuanYe");
        this.CanJiaGongZuoTime = user.getString("CanJiaGongZuoTime");
        this.JiaRuBenDanWeiTime = user.getString("JiaRuBenDanWeiTime");
        this.JiaTingDianHua = user.getString("JiaTingDianHua");
        this.JiaTingAddress = user.getString("JiaTingAddress");
        this.GangWeiBianDong = user.getString("GangWeiBianDong");
        this.JiaoYueBeiJing = user.getString("JiaoYueBeiJing");
        this.GongZuoJianLi = user.getString("GongZuoJianLi");
        this.SheHuiGuanXi = user.getString("SheHuiGuanXi");
        this.JiangChengJiLu = user.getString("JiangChengJiLu");
        this.ZhiWuQingKuang = user.getString("ZhiWuQingKuang");
        this.PeiXunJiLu = user.getString("PeiXunJiLu");
        this.DanBaoJiLu = user.getString("DanBaoJiLu");
        this.NaoDongHeTong = user.getString("NaoDongHeTong");
        this.SheBaoJiaoNa = user.getString("SheBaoJiaoNa");
        this.TiJianJiLu = user.getString("TiJianJiLu");
        this.BeiZhuStr = user.getString("BeiZhuStr");
        this.FuJian = user.getString("FuJian");
        // The mail settings are required keys too, so an input without any mail configuration
        // fails here rather than leaving these fields null.
        this.POP3UserName = user.getString("POP3UserName");
        this.POP3UserPwd = user.getString("POP3UserPwd");
        this.POP3Server = user.getString("POP3Server");
        this.POP3Port = user.getString("POP3Port");
        this.SMTPUserName = user.getString("SMTPUserName");
        this.SMTPUserPwd = user.getString("SMTPUserPwd");
        this.SMTPServer = user.getString("SMTPServer");
        this.SMTPFromEmail = user.getString("SMTPFromEmail");
        this.TiXingTime = user.getString("TiXingTime");
        this.IfTiXing = user.getString("IfTiXing");
        this.MenDianId = user.getString("MenDianId");
        this.Jifen = user.getString("Jifen");
        this.JinJiLianXiRen = user.getString("JinJiLianXiRen");
        this.JinJiLianXiDianHua = user.getString("JinJiLianXiDianHua");
        this.DiXin = user.getString("DiXin");
        this.JiFenLiWu = user.getString("JiFenLiWu");
        this.PeoplePhoto = user.getString("PeoplePhoto");
        this.Token = user.getString("Token");
        // The three name fields are read last; because they come from the input directly, they
        // match MenDianId or Department only if the sender keeps them consistent.
        this.MenDian = user.getString("MenDian");
        this.BuMen = user.getString("BuMen");
        this.ZhiWu = user.getString("ZhiWu");
    }

    // 将Entity形式的用户，转换为JSONObject
    public JSONObject toJSON() throws JSONException {
        // Builds a new object on each call, so changes to the returned JSONObject do not touch
        // this instance's fields.
        JSONObject jUser = new JSONObject();
        // Id is always written as a number; for the String fields below, JSONObject.put with a
        // null value removes the key instead of storing it, so any field still null is absent from
        // the output.
        jUser.put("Id", this.Id);
        // Because null fields are dropped, passing this output back to fromJSON throws
        // JSONException at the first key whose field was null; a default-constructed OaUser, whose
        // String fields are all null, produces an object holding only Id.
        jUser.put("UserName", this.UserName);
        // Password fields, here and in the mail block, are copied into the JSON as plain text like
        // any other value.
        jUser.put("UserPwd", this.UserPwd);
        jUser.put("TrueName", this.TrueName);
        jUser.put("Serils", this.Serils);
        jUser.put("Department", this.Department);
        jUser.put("JiaoSe", this.JiaoSe);
        jUser.put("ActiveTime", this.ActiveTime);
        jUser.put("ZhiWei", this.ZhiWei);
        jUser.put("ZaiGang", this.ZaiGang);
        jUser.put("EmailStr", this.EmailStr);
        jUser.put("IfLogin", this.IfLogin);
        jUser.put("Sex", this.Sex);
        jUser.put("BackInfo", this.BackInfo);
        jUser.put("BirthDay", this.BirthDay);
        jUser.put("MingZu", this.MingZu);
        jUser.put("SFZSerils", this.SFZSerils);
        jUser.put("HunYing", this.HunYing);
        jUser.put("ZhengZhiMianMao", this.ZhengZhiMianMao);
        jUser.put("JiGuan", this.JiGuan);
        jUser.put("HuKou", this.HuKou);
        jUser.put("XueLi", this.XueLi);
        jUser.put("ZhiCheng", this.ZhiCheng);
        jUser.put("BiYeYuanXiao", this.BiYeYuanXiao);
        jUser.put("ZhuanYe", this.ZhuanYe);
        jUser.put("CanJiaGongZuoTime", this.CanJiaGongZuoTime);
        jUser.put("JiaRuBenDanWeiTime", this.JiaRuBenDanWeiTime);
        jUser.put("JiaTingDianHua", this.JiaTingDianHua);
        jUser.put("JiaTingAddress", this.JiaTingAddress);
        jUser.put("GangWeiBianDong", this.GangWeiBianDong);
        jUser.put("JiaoYueBeiJing", this.JiaoYueBeiJing);
        jUser.put("GongZuoJianLi", this.GongZuoJianLi);
        jUser.put("SheHuiGuanXi", this.SheHuiGuanXi);
        jUser.put("JiangChengJiLu", this.JiangChengJiLu);
        jUser.put("ZhiWuQingKuang", this.ZhiWuQingKuang);
        jUser.put("PeiXunJiLu", this.PeiXunJiLu);
        jUser.put("DanBaoJiLu", this.DanBaoJiLu);
        jUser.put("NaoDongHeTong", this.NaoDongHeTong);
        jUser.put("SheBaoJiaoNa", this.SheBaoJiaoNa);
        jUser.put("TiJianJiLu", this.TiJianJiLu);
        jUser.put("BeiZhuStr", this.BeiZhuStr);
        jUser.put("FuJian", this.FuJian);
        jUser.put("POP3UserName", this.POP3UserName);
        jUser.put("POP3UserPwd", this.POP3UserPwd);
        jUser.put("POP3Server", this.POP3Server);
        jUser.put("POP3Port", this.POP3Port);
        jUser.put("SMTPUserName", this.SMTPUserName);
        jUser.put("SMTPUserPwd", this.SMTPUserPwd);
        jUser.put("SMTPServer", this.SMTPServer);
        jUser.put("SMTPFromEmail", this.SMTPFromEmail);
        jUser.put("TiXingTime", this.TiXingTime);
        jUser.put("IfTiXing", this.IfTiXing);
        jUser.put("MenDianId", this.MenDianId);
        jUser.put("Jifen", this.Jifen);
        jUser.put("JinJiLianXiRen", this.JinJiLianXiRen);
        jUser.put("JinJiLianXiDianHua", this.JinJiLianXiDianHua);
        jUser.put("DiXin", this.DiXin);
        jUser.put("JiFenLiWu", this.JiFenLiWu);
        jUser.put("PeoplePhoto", this.PeoplePhoto);
        jUser.put("Token", this.Token);
        // The name fields are written back unchanged, so they round-trip with whatever values
        // fromJSON or the setters gave them.
        jUser.put("MenDian", this.MenDian);
        jUser.put("BuMen", this.BuMen);
        jUser.put("ZhiWu", this.ZhiWu);
        // The caller owns the returned object; this method keeps no reference to it.
        return jUser;
    }

}
