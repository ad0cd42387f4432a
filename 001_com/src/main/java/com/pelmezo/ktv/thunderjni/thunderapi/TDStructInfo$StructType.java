package com.pelmezo.ktv.thunderjni.thunderapi;

import com.google.common.collect.o1_2;

public enum TDStructInfo$StructType {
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
    TDStructInfo$StructType() {
        this(o1_2.a);
    }

    TDStructInfo$StructType(int type) {
        mStructType = type;
        // Unknown passes -1 explicitly, so numbering never depends on the starting value of
        // o1_2.a.
        o1_2.a = type + 1;
    }

    private int mStructType;
}
