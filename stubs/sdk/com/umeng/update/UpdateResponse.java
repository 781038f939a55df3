// Stand-in for the umeng update SDK: details of an available update (there never is one here).
package com.umeng.update;

public class UpdateResponse {
}
