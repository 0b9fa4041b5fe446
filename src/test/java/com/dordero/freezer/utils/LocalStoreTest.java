/*
 * Exercises local storage in two ways. DbUtils saves a signed-record draft with its assets, check
 * record, image list and goods, then lists it, checks that it exists and deletes it. SPUtil keeps
 * a User that FreezerApplication restores after its in-memory copy is cleared. The draft test
 * expects exactly the one saved draft to be listed.
 */
package com.dordero.freezer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.bean.AssetsInfo;
import com.dordero.freezer.bean.GoodsPrepareInfo;
import com.dordero.freezer.bean.User;
import com.dordero.freezer.response.CheckRecordInfo;
import com.dordero.freezer.response.SignedResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The local draft database (DbUtils over the xutils replacement) and the saved user (SPUtil). */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

    @Test
    public void draftIsSavedListedWithItsGoodsAndDeleted() {
        SignedResponse draft = new SignedResponse();
        draft.setCreateTime("2024-12-01 09:30:00");
        AssetsInfo assets = new AssetsInfo();
        assets.setId("31");
        assets.setAssetsNum("MN0031");
        draft.setAssetsInfo(assets);
        CheckRecordInfo record = new CheckRecordInfo();
        record.setRemark("门封条破损");
        draft.setCheckRecordInfo(record);
        ArrayList<GoodsPrepareInfo> goods = new ArrayList<>();
        goods.add(new GoodsPrepareInfo());
        draft.setGoodsPrepareInfo(goods);
        // The image argument is comma-separated, and its two names become the two getImageInfo
        // entries checked below. The other two strings are left empty.
        DbUtils.savaSignedInfo(draft, "a.jpg,b.jpg", "", "");

        // Presence is looked up by the assets id "31", not by the assets number.
        assertTrue(DbUtils.isExist("31"));
        List<SignedResponse> drafts = DbUtils.getSignedList(RuntimeEnvironment.getApplication());
        assertEquals(1, drafts.size());
        SignedResponse back = drafts.get(0);
        assertEquals("MN0031", back.getAssetsInfo().getAssetsNum());
        assertEquals("门封条破损", back.getCheckRecordInfo().getRemark());
        assertEquals(2, back.getImageInfo().size());
        assertEquals(1, back.getGoodsPrepareInfo().size());

        // Deletion is keyed on the create time the draft was saved with and returns the number of
        // rows removed, here 1.
        assertEquals(1, DbUtils.deleteSignedLocalByTime("2024-12-01 09:30:00"));
        assertFalse(DbUtils.isExist("31"));
    }

    @Test
    public void savedUserIsRestoredAfterTheProcessForgetsIt() {
        User user = new User();
        user.setId("8");
        user.setGroupId("salesMan");
        SPUtil.getInstance(RuntimeEnvironment.getApplication()).putObj(Constants.sp_user_info, user);
        // Clearing the in-memory user makes getSavedUser read the copy stored in preferences under
        // Constants.sp_user_info.
        FreezerApplication.setUser(null);
        assertEquals("8", FreezerApplication.getSavedUser().getId());
        assertEquals("salesMan", FreezerApplication.getSavedUser().getGroupId());
    }
}
