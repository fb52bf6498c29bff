/*
 * Fetches a small XML document that describes an available app release and compares its version
 * with the installed one. parse opens the URL through App.openConnection, walks the root element's
 * children and copies each child's text into the public String field of the same name, so
 * <versionCode>12</versionCode> fills versionCode. needUpdate then compares that code with the
 * installed package's version code. Any failure in parse yields null, so callers must check for
 * null before calling needUpdate.
 */
package com.dravinex.zqWeatherHD.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.App;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class UpdateMeta
{

    private static final String TAG = "UpdateMeta";

    public String versionCode;
    public String versionName;
    public String features;
    public String url;

    private UpdateMeta()
    {
    }

    public static UpdateMeta parse(String url, AsyncTask<?, ?, ?> task)
    {
        URL metaUrl;
        try
        {
            metaUrl = new URL(url);
        }
        catch (MalformedURLException e)
        {
            LogUtils.debug(TAG, "Invalid url.", e);
            return null;
        }

        UpdateMeta meta = null;
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Turning off the standard SAX external general and parameter entity features stops
            // the parser from loading entities that the document declares. A parser that lacks
            // these features throws here, and parsing then continues with its default settings.
            try
            {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (ParserConfigurationException e)
            {
                // Not supported by this parser.
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            URLConnection conn = App.openConnection(metaUrl);
            // Connecting and each read wait at most 30 seconds; a timeout raises an IOException,
            // and parse then returns null.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);

            Document doc = builder.parse(conn.getInputStream());
            Element ele = doc.getDocumentElement();
            NodeList nl = ele.getChildNodes();
            meta = new UpdateMeta();
            Class<?> cls = meta.getClass();
            // Each child element fills the public field of the same name.
            for (int i = 0, len = nl.getLength(); i < len; i++)
            {
                Node n = nl.item(i);

                try
                {
                    // Nodes with no matching field, such as whitespace text nodes named "#text" or
                    // comments, throw NoSuchFieldException and are skipped. Fields that get no
                    // element stay null.
                    Field f = cls.getField(n.getNodeName());
                    Node ns = n.getFirstChild();
                    // Only a first child that is text is used. An empty element such as <url/> has
                    // no child and leaves its field null.
                    if (ns != null && ns instanceof Text)
                        f.set(meta, ns.getNodeValue());
                    else
                        LogUtils.verbose(TAG, "Value not set: " + ns);
                }
                catch (NoSuchFieldException e)
                {
                    LogUtils.verbose(TAG, "Ignore unknown node: " + n.getNodeName());
                }

            }
        }
        catch (IOException e)
        {
            LogUtils.debug(TAG, "Network error.", e);
            meta = null;
        }
        catch (Exception e)
        {
            LogUtils.debug(TAG, "Unknow error.", e);
            meta = null;
        }
        return meta;
    }

    public boolean needUpdate(Context cxt)
    {
        PackageManager pm = cxt.getPackageManager();
        boolean needed = false;
        try
        {
            String pkgName = cxt.getPackageName();
            PackageInfo pi = pm.getPackageInfo(pkgName, 0);
            LogUtils.verbose(TAG, "Get package " + pkgName + " version: " + pi.versionCode);

            // A null or non-numeric versionCode throws NumberFormatException, which is logged and
            // gives false. For example, "12" against an installed 11 gives true, and "11" gives
            // false.
            int verCode = Integer.parseInt(versionCode);
            if (verCode > pi.versionCode)
            {
                needed = true;
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            LogUtils.error(TAG, "Can not find this application, really strange.", e);
        }
        catch (NumberFormatException e)
        {
            LogUtils.error(TAG, "Invalid versionCode: " + versionCode, e);
        }
        return needed;
    }

    public void update(Context cxt)
    {
        String path = url;
    }

}
