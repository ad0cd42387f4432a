package com.pelmezo.ktv.thunderjni.thunderapi;

import com.pelmezo.ktv.thunderjni.media.RotationSequence;

public class TDStructInfo {
    public enum StructType {
                    Unknown(-1),
                    ReceiveNormal(),
                    Send(),
                    ActorInfo(),
                    ActorType(),
                    SongInfo(),
                    RankType(),
                    RankData(),
                    ClassSubType(),
                    DatabaseSongInfo(),
                    RecordInfo(),
                    LyricData(),
                    ActorDetail(),
                    AvailableKey(),
                    SearchBarThinkWord(),
                    SearchBarResultMediaInfo(),
                    MobileKtvUserInfo(),
                    MobileKtvUserSongInfo(),
                    MobileKtvRecommendSongInfo(),
                    RecipeChannelsInfo(),
                    RecipeTypesInfo(),
                    RecipesForMemberInfo(),
                    TaoCanOrPeiSongDetailsInfo(),
                    RecipefeeInfo(),
                    PayRecipeInfo(),
                    RecipeInfo(),
                    ConsumeInfo(),
                    TastesInfo(),
                    ErrorCodesInfo(),
                    MemberInfo(),
                    RoomFeeRuleInfo(),
                    RoomfeeRule(),
                    AlipayOrderInfo(),
                    AutoPresentDetailInfo(),
                    GradeMediaName(),
                    VideoName(),
                    SaleInfo(),
                    WeatherInfo(),
                    SurveyTypeInfo(),
                    SurveyAdvertisement(),
                    CallType(),
                    NewCallType(),
                    KTVActivityListName(),
                    KtvActivityResult(),
                    ActivityInfo(),
                    ActivitySongDetails(),
                    RelatedDetailInfo(),
                    RelateDescription(),
                    CGSongInfo(),
                    RelatedStatusInfo(),
                    RelateAward(),
                    SweepstakesResult(),
                    RoomRtmpAddr(),
                    RoomWxCode(),
                    PresentOrDiscountInfo(),
                    GetStaffDiscount(),
                    StaffBookingRoomInfo(),
                    CarouselVideoADInfo(),
                    CarouselCustomVideoInfo(),
                    SkinInfo(),
                    ShareSongInfo(),
                    ModuleUpdateInfo(),
                    MemberCardInfo(),
                    TechnicInfo(),
                    VipQueanInfo(),
                    QueanInfoDetailList(),
                    TechnicCallStageWorkInfo(),
                    MyRoomGirlInfo(),
                    BarGirlReportInfo(),
                    RoomReportInfo(),
                    VIPSettingInfo(),
                    TemplateInfo(),
                    IntegerInfo(),
                    SystemSettingInfo(),
                    MediaDownloadingInfo(),
                    ST_ModuleUniqueNo(),
                    ST_TaxiMsgInfo(),
                    ST_InsteadDriverMsgInfo(),
                    ST_Taxi(),
                    BarleyNetTypeInfo(),
                    Barley(),
                    CloudMusicShadowTableData(),
                    MediaType(),
                    /**
                     * This always equals the number of constants from ReceiveNormal to MediaType,
                     * which is 82 here.
                     */
                    StructTypeNum();

        public int getType() {
            return mStructType;
        }

        // 未指定值时沿用上一个类型值加一
        StructType() {
            this(RotationSequence.next);
        }

        StructType(int type) {
            mStructType = type;
            // Unknown passes -1 explicitly, so numbering never depends on the starting value of
            // RotationSequence.next.
            RotationSequence.next = type + 1;
        }

        private int mStructType;
    }
}
