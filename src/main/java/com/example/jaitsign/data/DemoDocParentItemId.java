package com.example.jaitsign.data;

import com.example.jaitsign.data.initSet.CodeName;

import java.util.HashMap;
import java.util.Map;

/**
 * Puts each demo form under one of the demo categories MainActivity builds (100 원무과, 200 정형외과,
 * 300 재활의학과, 400 산부인과, 500 기타, 901-906). Forms not named here go to 기타.
 */
public class DemoDocParentItemId {
    private final Map<String, String> parents = new HashMap<>();

    public DemoDocParentItemId() {
        parents.put("입원약정서", "100");
        parents.put("개인정보수집이용동의서", "100");
        parents.put("수술동의서", "200");
        parents.put("재활치료동의서", "300");
        parents.put("분만동의서", "902");
    }

    public void SetParentItemId(CodeName codeName) {
        String parent = parents.get(codeName.getName());
        codeName.setParentItemId(parent != null ? parent : "500");
    }
}
