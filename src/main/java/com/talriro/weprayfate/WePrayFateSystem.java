/*
 * Static helpers around the current user, whom they read from WePraySystem. They collect that
 * user's image names, write a bitmap as a JPEG into the shared temporary image folder, score how
 * well another user matches the current one, and measure how complete the current user's profile
 * is. The only state they keep is the context set by init and one reused list of image names.
 */
package com.talriro.weprayfate;

import android.content.Context;
import android.graphics.Bitmap;

import com.talriro.general.WePraySystem;
import com.talriro.general.item.WePrayUserItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

public class WePrayFateSystem {

    /**
     * One list is reused by every call to getMyImgFileName, so all callers hold the same object
     * and see each later refill.
     */
    private static ArrayList<String> myfileArray = new ArrayList<>();
    private static Context context;

    public static void init(Context c)
    {
        context = c;
    }

    public static WePrayUserItem getMyWePrayUserItem()
    {
        return WePraySystem.getMyWePrayUserItem();
    }

    /**
     * Refills the list with six entries in order: the head image, then P1 to P5. With no current
     * user the list is left as it was, so it returns the previous call's names, or an empty list
     * before any call.
     */
    public static ArrayList<String> getMyImgFileName()
    {
        WePrayUserItem myWePrayUserItem = WePraySystem.getMyWePrayUserItem();

        if(myWePrayUserItem != null)
        {
            myfileArray.clear();
            myfileArray.add(myWePrayUserItem.getHeadUrl());
            myfileArray.add(myWePrayUserItem.getP1());
            myfileArray.add(myWePrayUserItem.getP2());
            myfileArray.add(myWePrayUserItem.getP3());
            myfileArray.add(myWePrayUserItem.getP4());
            myfileArray.add(myWePrayUserItem.getP5());
        }


        return myfileArray;
    }

    public static void saveFateImageFile(Bitmap photo,String fileName) {
        FileOutputStream out = null;
        try {
            // The file name is resolved inside WePraySystem.imageTempPath, and an existing file
            // with that name is overwritten.
            File mediaFile = new File(WePraySystem.imageTempPath,fileName);
            out = new FileOutputStream(mediaFile);
            // Writes JPEG at quality 80. An IOException is only printed, so the caller gets no
            // sign that the write failed.
            photo.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Scores item against the current user from a base of 55 and returns the score as decimal
     * text. Both users must exist, and item's about text, P1 and P2 must be non-null. Example:
     * same gender, age gap 2, about empty, P1 and P2 set, distance 3 gives 55+5+5+5+7 = 77.
     */
    public static String getCoordination(WePrayUserItem item)
    {
        WePrayUserItem myUser = getMyWePrayUserItem();
        int num = 55;

        if(!Objects.equals(item.getGender(), myUser.getGender()))
        {
            //性向不同
            num+=10;
        }

        // no bonus when the age gap is 3, 6 or 9 years
        if(Math.abs(item.getAge() - myUser.getAge()) != 3 && Math.abs(item.getAge() - myUser.getAge()) != 6 && Math.abs(item.getAge() - myUser.getAge()) != 9)
        {
            num+=5;
        }

        if(!item.getAbout().isEmpty())
        {
            num+=5;
        }

        if(!item.getP1().isEmpty())
        {
            num+=5;
        }

        if(!item.getP2().isEmpty())
        {
            num+=5;
        }

        // Below 10, a closer user gets more points: distance 0 adds 10 and distance 9 adds 1, the
        // same as any distance of 10 or more.
        if(item.getDistance() >= 10)
        {
            num+=1;
        }
        else
        {
            num=num+10-item.getDistance();
        }


        return "" + num;
    }

    /**
     * Returns profile completeness from 0 to 100. Each of 22 filled fields adds 4, for 88, and a
     * non-empty about text adds 12. Number fields count as filled when non-zero and text fields
     * when non-empty. A current user must exist.
     */
    public static int getFinishData()
    {
        WePrayUserItem item = WePraySystem.getMyWePrayUserItem();
        int temp = 0;

        if(item.getAge() != 0)//年齡
        {
            temp+=4;
        }

        if(item.getHeight() != 0)//身高
        {
            temp+=4;
        }

        if(item.getBody() != 0)//體型
        {
            temp+=4;
        }

        if(item.getBlood() != 0)//血型
        {
            temp+=4;
        }

        if(item.getSchool() != 0)//學校
        {
            temp+=4;
        }

        if(item.getCareer() != 0)//工作
        {
            temp+=4;
        }

        if(item.getLiveing() != 0)//居住
        {
            temp+=4;
        }

        if(item.getHoliday() != 0)//休假
        {
            temp+=4;
        }

        if(item.getMeetwish() != 0)//可見面的次數
        {
            temp+=4;
        }

        if(item.getDating() != 0)//假日約會
        {
            temp+=4;
        }

        if(item.getLiqueur() != 0)//飲酒次數
        {
            temp+=4;
        }

        if(item.getSmoke() != 0)//吸煙次數
        {
            temp+=4;
        }

        if(item.getMarriageExp() != 0)//婚姻經歷
        {
            temp+=4;
        }

        if(item.getMarryWill() != 0)//計劃結婚
        {
            temp+=4;
        }

        if(item.getHaveChild() != 0)//曾經有兒女
        {
            temp+=4;
        }

        if(item.getWantChild() != 0)//想要兒女
        {
            temp+=4;
        }

        if(item.getHouseWork() != 0)//分攤家務
        {
            temp+=4;
        }

        if(item.getSocialHabits() != 0)//交友習慣
        {
            temp+=4;
        }

        if(item.getPet() != 0)//寵物
        {
            temp+=4;
        }

        if(!item.getPersonality().isEmpty())//個性
        {
            temp+=4;
        }

        if(!item.getInterest().isEmpty())//興趣
        {
            temp+=4;
        }

        if(!item.getLanguage().isEmpty())//語言
        {
            temp+=4;
        }

        if(!item.getAbout().isEmpty())//自我介紹
        {
            temp+=12;
        }

        return temp;
    }
}
