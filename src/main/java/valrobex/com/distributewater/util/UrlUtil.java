/*
 * Holds the fixed request targets for the app's HTTP calls: two media-type constants for request
 * bodies and a long list of endpoint strings. Nearly every endpoint is built by appending a path
 * suffix to urlHead, so they all share one host, port and REST root. baseUrl, ys7CamUrl and
 * findys7Token are standalone literals instead. There are no methods and no mutable state; callers
 * read the static final fields when they build a request and choose the HTTP method and body
 * themselves. Because urlHead and each suffix are literals, every derived field is a compile-time
 * constant, and Java copies such constants into the classes that use them, so a change here only
 * reaches a caller once that caller is recompiled too.
 */
package valrobex.com.distributewater.util;

import com.squareup.okhttp.MediaType;

/**
 * Only static final fields, so nothing needs to be set up or reset. The media types are parsed
 * when the class loads, and every string is fixed before any request is made.
 */
public class UrlUtil {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    //上传图片
    public static final okhttp3.MediaType MEDIA_TYPE_PNG = okhttp3.MediaType.parse("image/*");

    /**
     * Host and port only, with no REST path. urlHead repeats the same host and port as its own
     * literal instead of building on this field, so moving the app to another server means editing
     * both lines.
     */
    public static final String baseUrl = "https://www.water-service.example:8087";
    /**
     * Ends with a slash so each suffix below can start directly with its first path segment; for
     * example urlHead + "loginManage/userLogin" ends in rest/loginManage/userLogin. Most suffixes
     * start with "manage/", but some go straight to "loginManage/", "otherManage/" or
     * "MyCamManage/". The first segment of each suffix therefore decides which branch of the REST
     * tree a call reaches, and copying a neighbour's prefix when adding an endpoint can send it to
     * the wrong branch.
     */
    public static final String urlHead = "https://www.water-service.example:8087/waterService/rest/";

    // 发送验证码
    public static final String sendCaptcha = urlHead + "loginManage/findIdentifyingCode";

    // 登录
    public static final String login = urlHead + "loginManage/userLogin";

    // 直接登录
    public static final String noLanding = urlHead + "manage/loginManage/directLogin";

    // 修改手机号--获取验证码
    public static final String findIdentifyingCode = urlHead + "manage/userManage/userInfo/modifyPhone/findIdentifyingCode";

    // 首页--分散供水--查看用户与设备关系（列表模式）
    public static final String findUserEqus = urlHead + "manage/homePage/listMode/findUserEqus";

    // 获取闸门信息
    public static final String getGate = urlHead + "manage/infoAcqu/getGate";

    // 执行闸门开关
    public static final String openClose = urlHead + "manage/immContr/gateContr/openClose";

    // 刷新闸门开度
    public static final String refreshGateOpening = urlHead + "manage/immContr/refreshGateOpening";

    // 添加闸门日水量数据
    public static final String addGateDayWaterData = urlHead + "manage/immContr/addGateDayWaterData";

    // 获取水源井详情
    public static final String findWaterSourceWellDetail = urlHead + "/manage/waterSourceWell/findDetail";

    // 获取水源井报警纪录
    public static final String findWaterSourceWellAlarmRecord = urlHead + "/manage/waterSourceWell/findAlarmRecord";

    // 修改水源井报警状态
    public static final String modifyAlarmStatus = urlHead + "/manage/waterSourceWell/modifyAlarmStatus";

    // 删除水源井报警
    public static final String removeAlarms = urlHead + "/manage/waterSourceWell/removeAlarms";

    // 分散供水--用户与设备关系--查看剩余设备列表 noRelaEqu
    public static final String noRelaEqu = urlHead + "manage/equRelaManage/findUserEqus/noRelaEqu";

    // 分散供水--用户与设备关系--关联设备 addRelaEqu
    public static final String addRelaEqu = urlHead + "manage/equRelaManage/findUserEqus/addRelaEqu";

    // 分散供水--用户与设备关系--修改设备关联 modfiyEquRela
    public static final String modfiyEquRela = urlHead + "manage/equRelaManage/findUserEqus/modfiyEquRela";

    // 分散供水--用户与设备关系--已关联设备 alyRelaEqus
    public static final String alyRelaEqus = urlHead + "manage/equRelaManage/findUserEqus/alyRelaEqus";

    //获取水源井供水记录
    public static final String findWaterSourceWellSupplyRecord = urlHead + "/manage/waterSourceWell/findSupplyRecord";

    //获取首页待办列表
    public static final String findUserEvents=urlHead+"manage/eventManage/findUserEvents";

    //获取事件详情
    public static final String findUserEventsDetails=urlHead+"manage/eventManage/findUserEventsDetails";

    //单位审批
    public static final String depApproval = urlHead +"manage/eventManage/depApproval";
    //获取事件类型
    public static final String findUserEventsType = urlHead +"manage/eventManage/findUserEventsType";
    //闸门图片上传
    public static final String imageUpload = urlHead + "manage/immContr/gateContr/imageUpload";
    //获取管道点设备配置
    public static final String findPipingPopintDeviceConfig = urlHead + "manage/equConfigManage/findPipingPointDeviceConfig";
    //保存管道点设备配置
    public static final String savePipingPopintDeviceConfig = urlHead + "manage/equConfigManage/savePipingPointDeviceConfig";
    //分散供水设备配置
    public static final String disWaterEquConfig = urlHead + "manage/equConfigManage/disWaterEquConfig";
    //随手拍--获取图片
    public static final String findBudrelImages = urlHead + "manage/otherManage/casuallyPhotograph/findBudrelImages";
    //随手拍--上传
    public static final String mupload = urlHead + "manage/otherManage/casuallyPhotograph/upload";
    //随手拍--获取事件类型
    public static final String findEventTypes = urlHead + "manage/otherManage/casuallyPhotograph/findEventTypes";
    //流量计基本信息
    public static final String findpipingFlowBaseInfo = urlHead + "manage/pipingFlowSensor/findBaseInfo";
    //流量计实时数据
    public static final String findpipingFlowRealTimeData = urlHead + "manage/pipingFlowSensor/findRealTimeData";
    //流量计流量记录
    public static final String findpipingFlowRecordData = urlHead + "manage/pipingFlowSensor/findFlowRecordData";
    //阀门实时数据
    public static final String findpipingValveRealTimeData = urlHead + "manage/pipingValve/findRealTimeData";
    //阀门控制
    public static final String findpipingValveContr = urlHead + "manage/pipingValve/valveContr";
    //获取阀门基本信息
    public static final String findpipingValveBaseInfo = urlHead + "manage/pipingValve/findBaseInfo";
    //随手拍--标记已读
    public static final String optionIsRead = urlHead + "manage/otherManage/casuallyPhotograph/optionIsRead";
    //随手拍--标记已处理
    public static final String optionIsHandler = urlHead + "manage/otherManage/casuallyPhotograph/optionIsHandler";
    //流量计故障记录
    public static final String findpipingFlowFaultRecordData = urlHead + "manage/pipingFlowSensor/findFaultRecordData";
    //阀门故障记录
    public static final String findpipingValveFaultRecordData = urlHead + "manage/pipingValve/findFaultRecordData";
    //阀门操作记录
    public static final String findpipingValveOperateRecodeData = urlHead + "manage/pipingValve/findOperateRecodeData";
    //下载新版本
    public static final String downloadVersion = urlHead + "otherManage/softAbout/downloadVersion";
    //闸门组配置--获取闸门
    public static final String gateGroupConfigGetGates = urlHead + "manage/equConfigManage/gateGroupConfig/getGates";
    //保存闸门
    public static final String saveGate = urlHead + "manage/infoAcqu/saveGate";
    //获取闸门组
    public static final String getGateGroup = urlHead + "manage/infoAcqu/getGateGroup";
    //保存闸门组
    public static final String saveGateGroup = urlHead + "manage/infoAcqu/saveGateGroup";
    //保存闸门组中的闸门
    public static final String saveGateGroupGate = urlHead + "manage/infoAcqu/saveGateGroupGate";
    //获取区域
    public static final String findRegions = urlHead + "manage/otherManage/region/findRegions";
    //获取用户信息
    public static final String findUserInfo = urlHead + "manage/userManage/userInfo/findUserInfo";

    //修改手机号
    public static final String modifyPhone = urlHead + "manage/userManage/userInfo/modifyPhone";
    //修改用户名称
    public static final String modifyName = urlHead + "manage/userManage/userInfo/modifyName";
    //修改用户头像
    public static final String modifyPhoto = urlHead + "manage/userManage/userInfo/modifyPhoto";

    // 获取水源井信息配置信息
    public static final String findWaterSourceWellConfig = urlHead + "/manage/waterSourceWell/pumpConfig/findWaterSourceWellConfig";
    //保存水源井水泵配置
    public static final String saveWaterSourceWellConfigPump = urlHead + "/manage/waterSourceWell/pumpConfig/saveWaterSourceWellConfigPump";

    //获取水泵状态
    public static final String findPumpStatusOnly = urlHead + "/manage/waterSourceWell/pumpContr/findPumpStatusOnly";
    //获取水泵数据
    public static final String findPumpData = urlHead + "/manage/waterSourceWell/pumpContr/findPumpData";
    //水泵开关
    public static final String modifyPumpStatus = urlHead + "/manage/waterSourceWell/pumpContr/modifyPumpStatus";
    //水泵控制记录
    public static final String findPumpContrRecord = urlHead + "/manage/waterSourceWell/pumpContr/findPumpContrRecord";
    //修改用户部门
    public static final String modifyUserDep = urlHead + "manage/userManage/userInfo/modifyUserDep";
    //修改用户部门--获取部门
    public static final String findDeps = urlHead + "manage/userManage/userInfo/modifyUserDep/findDeps";
    //创建用户部门
    public static final String createUserDep = urlHead + "manage/userManage/userInfo/createUserDep";
    //修改用户部门--回滚
    public static final String rollback = urlHead + "manage/userManage/userInfo/modifyUserDep/rollback";

    //首页--分散供水--查看计划
    //查看计划
    public static final String findEquPlans = urlHead + "manage/planContr/findEquPlans";
    //月历
    public static final String monthlyCalendar = urlHead + "manage/planContr/findEquPlans/monthlyCalendar";
    // 删除计划
    public static final String deletePlan = urlHead + "manage/planContr/findEquPlans/deletePlan";

    //添加计划--查询开关闸高度
    public static final String findOpenCloseHight = urlHead + "manage/planContr/addPlan/findOpenCloseHight";
    //开关闸计划的添加
    public static final String addPlan = urlHead + "manage/planContr/addPlan";
    //开关闸计划的处理
    public static final String planHandle = urlHead + "manage/planContr/findEquPlans/planHandle";

    //推送事件已读
    public static final String modifyPushEventRead = urlHead + "manage/eventManage/modifyPushEventRead";
    //删除推送事件
    public static final String removePushEvent = urlHead + "manage/eventManage/removePushEvent";
    //查询版本
    public static final String findVersion = urlHead + "otherManage/softAbout/findVersion";
    //协议文件
    public static final String findAgreementFile = urlHead + "otherManage/softAbout/findAgreementFile";
    //帮助文件
    public static final String findHelpFile = urlHead + "otherManage/softAbout/findHelpFile";
    //意见反馈
    public static final String softFeedback = urlHead + "/manage/otherManage/softAbout/softFeedback";
    //帮助信息
    public static final String findHelpInfo = urlHead + "otherManage/softAbout/findHelpInfo";
    //用户管理--查看用户
    public static final String findUsers = urlHead + "manage/usersManage/findUsers";

    //用户管理--员工查看、班组、单位列表--添加用户
    public static final String addUsers = urlHead + "manage/usersManage/addUsers";
    //用户管理--员工查看、班组、单位列表--删除用户
    public static final String removeUsers = urlHead + "manage/usersManage/removeUsers";
    //用户管理--转移权限--最终确认
    public static final String lastCheck = urlHead + "manage/usersManage/transferAuth/lastCheck";
    //用户管理--转移权限--查看所有用户
    public static final String fingAllUsers = urlHead + "manage/usersManage/transferAuth/fingAllUsers";
    //用户管理--转移权限--获取验证码
    public static final String fingAuthCode = urlHead + "manage/usersManage/transferAuth/fingAuthCode";

    //获取闸门数量
    public static final String findGateNumber = urlHead + "manage/equConfigManage/findGateNumber";
    //保存灌区信息
    public static final String saveIrriDistInfo = urlHead + "manage/infoAcqu/saveIrriDistInfo";
    //获取水源上级
    public static final String getWaterFather = urlHead + "manage/infoAcqu/getWaterFather";
    //添加楼宇
    public static final String saveBuilding = urlHead + "manage/infoAcqu/saveBuilding";
    //获取渠道上级
    public static final String getChannelFather = urlHead + "manage/infoAcqu/getChannelFather";
    //获取渠道下级
    public static final String getChannelSon = urlHead + "manage/infoAcqu/getChannelSon";
    //获取灌区信息
    public static final String getIrriDistInfo = urlHead + "manage/infoAcqu/getIrriDistInfo";
    //获取建筑物上下级
    public static final String getBuildingSonFather = urlHead + "manage/infoAcqu/getBuildingSonFather";
    //获取闸门下级
    public static final String getGateSon = urlHead + "manage/infoAcqu/getGateSon";
    //保存横断面
    public static final String saveCrossSection = urlHead + "manage/infoAcqu/saveCrossSection";
    //保存渠道
    public static final String saveChannelVo = urlHead + "manage/infoAcqu/saveChannelVo";
    //获取闸门上级
    public static final String getGateFather = urlHead + "manage/infoAcqu/getGateFather";
    //保存管道监测站
    public static final String saveTheConduitMoniStation = urlHead + "manage/infoAcqu/saveTheConduitMoniStation";
    //保存管道
    public static final String saveTheConduit = urlHead + "manage/infoAcqu/saveTheConduit";
    //保存管道阀门
    public static final String saveTheConduitValve = urlHead + "manage/infoAcqu/saveTheConduitValve";
    //保存蓄水池
    public static final String saveWaterReservoir = urlHead + "manage/infoAcqu/saveWaterReservoir";
    //保存监测站
    public static final String saveMonitStation = urlHead + "manage/infoAcqu/saveMonitStation";

    //查询渠道
    public static final String findWaterChannel = urlHead + "manage/infoAcqu/findWaterChannel";

    //获取摄像头
    public static final String findMyCamsBybudbh = urlHead + "MyCamManage/getMyCams";

    /**
     * These six measurement-section endpoints are split across two branches. Curve, collected-data
     * and real-data reads, plus adding collected data, sit under manage/immContr. The section's
     * configuration data and its configuration relation sit under manage/equConfigManage, next to
     * the other device-configuration calls.
     */
    public static final String findWaterMeasSectionCurce = urlHead +"manage/immContr/findWaterMeasSectionCurce";
    public static final String findWaterMeasSectionConfigData = urlHead +"manage/equConfigManage/findWaterMeasSectionConfigData";
    public static final String addWaterMeasSectionCollectDatas = urlHead +"manage/immContr/addWaterMeasSectionCollectDatas";
    public static final String addWaterMeasSectionConfigRela = urlHead +"manage/equConfigManage/addWaterMeasSectionConfigRela";
    public static final String findWaterMeasSectionDatas = urlHead +"manage/immContr/findWaterMeasSectionDatas";
    public static final String findWaterMeasSectionRealData = urlHead +"manage/immContr/findWaterMeasSectionRealData";

    //萤石开放平台
    public static final String ys7CamUrl = "https://open.ys7.com/";
    /**
     * An absolute address on a different host, not derived from urlHead, so changing the app's own
     * server prefixes leaves it untouched. It repeats the host of ys7CamUrl as a literal instead
     * of appending to that field, so both must be kept in step if that host changes.
     */
    public static final String findys7Token = "https://open.ys7.com/api/lapp/token/get";

    //历史数据
    public static final String findEquHistoryDatas = urlHead +"manage/immContr/findEquHistoryDatas";
    //--设备详情
    public static final String findEquDetail = urlHead +"manage/immContr/findEquDetail";
    //闸门控制--设备详情
    public static final String gateContr_findEquDetail = urlHead +"manage/immContr/gateContr/findEquDetail";

    //    获取闸门图片
    public static final String findImages = urlHead +"manage/immContr/gateContr/findImages";


    /**
     * The only constant in this class under the manage/gateGroupAux branch. Like the others, it is
     * just a string; the caller supplies the request method and parameters.
     */
    public static final String removeGateBudrelRela = urlHead +"manage/gateGroupAux/removeGateBudrelRela";
}
