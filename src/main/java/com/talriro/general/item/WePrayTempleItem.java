/*
 * Holds one temple record parsed from a JSONObject, together with its list of category entries.
 * setAllInfoToArray copies the scalar fields through setters, then walks the category JSON array
 * and builds a nested TempleCategoryItem for each element, which parses its own id and icon.
 * Values are kept as the strings the JSON supplies, except the temple id and category ids, which
 * are converted to int. The category list is shared by reference with anyone who calls
 * getCategory.
 */
package com.talriro.general.item;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WePrayTempleItem {
    
    private static final String ID = "templeId";
    private static final String NAME = "templeName";
    private static final String COUNTRYNAME = "countryName";
    private static final String PROVINCENAME = "provinceName";
    private static final String PREFECTURALNAME = "prefecturalName";
    private static final String DISTRICTNAME = "districtName";
    private static final String ADDRESS = "templeAddress";
    private static final String PHONE = "templePhone";
    private static final String LONGITUDE = "templeLongitude";
    private static final String LATITUDE = "templeLatitude";
    private static final String INTRODUCTION = "templeIntroduction";
    private static final String CTR = "templeCTR";
    private static final String OFFICIAL = "officialCertification";
    private static final String CREATE_DATE = "createDate";
    private static final String UPDATE_DATE = "updateDate";
    private static final String PUBLICSTATUS = "templePublicStatus";
    private static final String PIC = "templePicUrl";
    private static final String CATEGORY = "category";
    
    private int templeId = 0;
    private String templeName = "";
    private String countryName = "";
    private String provinceName = "";
    private String prefecturalName = "";
    private String districtName = "";
    private String templeAddress = "";
    private String templePhone = "";
    private String templeLongitude = "";
    private String templeLatitude = "";
    private String templeIntroduction = "";
    private String templeCTR = "";
    private String officialCertification = "";
    private String create = "";
    private String update = "";
    private String templePublicStatus = "";
    private String url = "";
    /**
     * This list instance is never replaced, only cleared or appended to, so a reference handed out
     * by getCategory stays attached to this object.
     */
    private ArrayList<TempleCategoryItem> tItem = new ArrayList<TempleCategoryItem>();
    /**
     * Keeps the last category array read by setAllInfoToArray and stays null until a parse reaches
     * the category key.
     */
    private JSONArray target = null;

    /**
     * Scalar fields are copied first and categories last, so a JSONException on any scalar key
     * skips the category list entirely while earlier fields stay set. Categories are appended
     * without clearing tItem, so parsing twice into the same object gives each category twice.
     */
    public void setAllInfoToArray( JSONObject saveInfo )
    {
        
        try
        {
            {
                // A non-numeric id throws NumberFormatException, which the catch below does not
                // handle, so it propagates before any other field is set.
                setTempleId( Integer.parseInt( saveInfo.getString( ID ) ) );
                setTempleName( saveInfo.getString( NAME ) ) ;
                setCountryName( saveInfo.getString( COUNTRYNAME) );
                setProvinceName( saveInfo.getString( PROVINCENAME ) ) ;
                setPrefecturalName( saveInfo.getString( PREFECTURALNAME) );
                setDistrictName( saveInfo.getString( DISTRICTNAME ) ) ;
                setAddress( saveInfo.getString( ADDRESS) );
                setPhone( saveInfo.getString( PHONE ) ) ;
                // Coordinates are stored as raw strings with no numeric check, so consumers must
                // parse them.
                setLongitude( saveInfo.getString( LONGITUDE) );
                setLatitude( saveInfo.getString( LATITUDE ) ) ;
                setIntroduction( saveInfo.getString( INTRODUCTION) );
                setCTR( saveInfo.getString( CTR ) ) ;
                setOfficial( saveInfo.getString( OFFICIAL) );
                setCreateDate( saveInfo.getString( CREATE_DATE ) ) ;
                setUpdateDate( saveInfo.getString( UPDATE_DATE) );
                setPublicStatus( saveInfo.getString( PUBLICSTATUS ) ) ;
                setUrl( saveInfo.getString( PIC ) );
                
                // Setup category array
                target = saveInfo.getJSONArray( CATEGORY );
                // An empty array leaves tItem unchanged. An element that is not an object makes
                // getJSONObject throw, which ends the loop with the earlier categories already
                // added.
                for( int nn = 0; nn < target.length(); nn++ )
                {
                    TempleCategoryItem item = new TempleCategoryItem();
                    // The category parses inside its own try, so a missing key there is logged and
                    // the item is still added, with 0 or the empty string for whatever was not
                    // read.
                    item.setAllInfoToArray( target.getJSONObject( nn ) );
                    tItem.add( item );
                }
            }
        }
        catch(JSONException e) {
            // Only printed; the object keeps the fields set before the failure.
            e.printStackTrace();
        }
    }
    
    /**
     * Returns the internal list itself, so adding to or removing from it changes this temple's
     * categories.
     */
    public ArrayList<TempleCategoryItem> getCategory()
    {
        return( tItem );
    }
    
    /**
     * Copies element references from item into the existing list. A null argument throws
     * NullPointerException after the current list has already been cleared.
     */
    public void setCategoryArray( ArrayList<TempleCategoryItem> item )
    {
        // Clearing first makes this a replace, not a merge. Passing the list returned by
        // getCategory empties it here, so nothing is copied and the result is an empty list.
        tItem.clear();

        for( int nn = 0; nn < item.size(); nn++ )
        {
            tItem.add( item.get( nn ) );
        }
    }
    
    public void setTempleId( int strId )
    {
        templeId = strId;
    }
    
    public int getTempleId()
    {
        return( templeId );
    }
    
    public void setTempleName( String strName )
    {
        templeName = strName;
    }
    
    public String getTempleName()
    {
        return( templeName );
    }
    
    private void setCountryName( String strName )
    {
        countryName = strName;
    }
    
    public String getCountryName()
    {
        return( countryName );
    }
    
    private void setProvinceName( String strName )
    {
        provinceName = strName;
    }
    
    public String getProvinceName()
    {
        return( provinceName );
    }
    
    private void setPrefecturalName( String strName )
    {
        prefecturalName = strName;
    }
    
    public String getPrefecturalName()
    {
        return( prefecturalName );
    }
    
    private void setDistrictName( String strName )
    {
        districtName = strName;
    }
    
    public String getDistrictName()
    {
        return( districtName );
    }
    
    private void setAddress( String address )
    {
        templeAddress = address;
    }
    
    public String getAddress()
    {
        return( templeAddress );
    }
    
    private void setPhone( String strPhone )
    {
        templePhone = strPhone;
    }
    
    public String getPhone()
    {
        return( templePhone );
    }

    private void setLongitude( String strLongitude )
    {
        templeLongitude = strLongitude;
    }
    
    public String getLongitude()
    {
        return( templeLongitude );
    }
    
    private void setLatitude( String strLatitude )
    {
        templeLatitude = strLatitude;
    }
    
    public String getLatitude()
    {
        return( templeLatitude );
    }
    
    private void setIntroduction( String strIntroduction )
    {
        templeIntroduction = strIntroduction;
    }
    
    public String getIntroduction()
    {
        return( templeIntroduction );
    }
    
    private void setCTR( String strCTR )
    {
        templeCTR = strCTR;
    }
    
    public String getCTR()
    {
        return( templeCTR );
    }
    
    private void setOfficial( String strCertification )
    {
        officialCertification = strCertification;
    }
    
    public String getOfficial()
    {
        return( officialCertification );
    }
    
    public void setCreateDate( String strDate )
    {
        create = strDate;
    }
    
    public String getCreateDate()
    {
        return( create );
    }
    
    private void setUpdateDate( String strDate )
    {
        update = strDate;
    }
    
    public String getUpdateDate()
    {
        return( update );
    }
    
    private void setPublicStatus( String strStatus )
    {
        templePublicStatus = strStatus;
    }
    
    public String getPublicStatus()
    {
        return( templePublicStatus );
    }
    
    public void setUrl( String strUrl )
    {
        url = strUrl;
    }
    
    public String getUrl()
    {
        return( url );
    }
    
    /**
     * One category entry of a temple, made of an int id and an icon URL string, filled from one
     * element of the temple's category array.
     */
    public static class TempleCategoryItem
    {
        private static final String CAREGORY_ID = "categoryId";
        private static final String CAREGORY_ICON = "classIcon";
        
        private int caregoryId = 0;
        private String icon = "";
        
        public void setAllInfoToArray( JSONObject saveInfo )
        {
            
            try
            {
                {
                    // The id is set before the icon, so a missing id key leaves the icon at its
                    // empty default. A non-numeric id throws NumberFormatException, which escapes
                    // both this method and the temple's parse loop.
                    setCategoryId( Integer.parseInt( saveInfo.getString( CAREGORY_ID) ) );
                    setIconUrl( saveInfo.getString( CAREGORY_ICON ) );
                }
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
        }
        
        private void setIconUrl( String strUrl )
        {
            icon = strUrl;
        }
        
        public String getIconUrl()
        {
            return( icon );
        }
        
        public void setCategoryId( int categoryId )
        {
            caregoryId = categoryId;
        }
        
        public int getCategoryId()
        {
            return( caregoryId );
        }
    }
}
