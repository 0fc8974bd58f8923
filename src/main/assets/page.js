function fill(c, t) { var e = document.getElementsByClassName(c); for (var i = 0; i < e.length; i++) e[i].textContent = t; }
function setCompany(name) { fill("company", name); }
function textModify(appName) { fill("app", appName); }
function setNotice(text) { document.getElementById("notice").textContent = text; }
function setVipContent(text) { document.getElementById("vip").textContent = text; }
