# Rebuilds src/main/assets/dict_en_it_v2.db.zip.jpg from dict/dict_en_it.tsv (English<TAB>Italian a line):
# a zip holding dict_en_it_v2.db, whose full-text table dict_en_it_v2 has it_norm, `it` lower-cased without accents.
import os, sqlite3, tempfile, unicodedata, zipfile

here = os.path.dirname(os.path.abspath(__file__))
db_path = os.path.join(tempfile.mkdtemp(), "dict_en_it_v2.db")
db = sqlite3.connect(db_path)
db.execute("CREATE VIRTUAL TABLE dict_en_it_v2 USING fts4(en, it, it_norm)")
with open(os.path.join(here, "dict_en_it.tsv"), encoding="utf-8") as entries:
	for line in entries:
		en, it = line.rstrip("\n").split("\t")
		norm = "".join(c for c in unicodedata.normalize("NFD", it.lower()) if not unicodedata.combining(c))
		db.execute("INSERT INTO dict_en_it_v2 (en, it, it_norm) VALUES (?, ?, ?)", (en, it, norm))
db.commit()
db.close()
with zipfile.ZipFile(os.path.join(here, "..", "src", "main", "assets", "dict_en_it_v2.db.zip.jpg"), "w", zipfile.ZIP_DEFLATED) as z:
	z.write(db_path, "dict_en_it_v2.db")
